/*
 * Runs the app from its launcher entry against AppStart's server and checks the first screens.
 * These are the onboarding for a new install, the non-auth home, login with its e-mail and
 * password steps, password reset, a session the server ended, and a start link carrying a token.
 * The current screen is the fragment in R.id.mainContainer, which every check reads through
 * screen(). Taps are real touch events, so views that do not take clicks ignore them. The saved
 * token is read from the "auth_data" preferences under "key_token".
 */
package ru.pelnorel.android.app.ui.launch

import ru.pelnorel.android.app.waitFor
import ru.pelnorel.android.app.withText
import android.app.Activity
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelnorel.android.app.AppStart
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.TripApp
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.ui.login.LoginFragment
import ru.pelnorel.android.app.ui.nonauth.NonAuthFragment
import ru.pelnorel.android.app.ui.onboarding.OnBoardingFragment
import ru.pelnorel.android.app.ui.policy.main.MainPoliciesFragment

/** The first screens, from the app's start as the launcher opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest {

    /**
     * Runs after every test, passed or failed.
     */
    @After
    fun forgetTheApp() {
        // Takes the activity through pause, stop and destroy so it does not carry over into the
        // next test; the safe calls skip this when nothing was launched.
        AppStart.launched?.pause()?.stop()?.destroy()
        // TripApp builds the DI root once per process: the next test starts as a fresh install.
        AndroidInjector::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Null while no fragment is attached yet, which is why the waitFor checks use "is" rather than
     * a cast.
     */
    private fun screen(activity: Activity) = (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainContainer)

    /** A finger's tap: a view that does not take clicks ignores it. */
    private fun tap(view: View) {
        // A down and an up at the same point form a click only for a view that handles touches;
        // performClick would skip that check.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        AppStart.settle(1000)
    }

    /**
     * On a missing view it fails with the id's resource name, the current screen and every visible
     * text, so the failure shows where the app was.
     */
    private fun Activity.find(id: Int): View = findViewById(id)
        ?: throw AssertionError("No ${resources.getResourceEntryName(id)} on ${screen(this)}: ${AppStart.texts(window.decorView)}")

    /**
     * Goes through the non-auth home's log-in card and waits until LoginFragment is the screen.
     */
    private fun toLogin(): Activity = AppStart.toNonAuth().also {
        tap(it.find(R.id.enterContainer))
        waitFor { screen(it) is LoginFragment }
    }

    /**
     * Each typed value is followed by a short AppStart.settle before the next tap or check.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text).also { AppStart.settle(200) }

    @Test
    fun aNewUserIsLedFromTheStartToOnboarding() {
        val activity = AppStart.launch()
        // Confirms the launcher started the app's own Application subclass.
        assertTrue(activity.application is TripApp)
        waitFor { screen(activity) is OnBoardingFragment }
        assertEquals(OnBoardingFragment::class.java, screen(activity)?.javaClass)
    }

    @Test
    fun skippingOnboardingOpensTheNonAuthHome() {
        val activity = AppStart.toNonAuth()
        assertEquals(NonAuthFragment::class.java, screen(activity)?.javaClass)
        assertTrue(AppStart.texts(activity.window.decorView).contains(activity.getString(R.string.non_auth_enter_title)))
    }

    @Test
    fun theLogInCardOpensLogin() {
        assertEquals(LoginFragment::class.java, screen(toLogin())?.javaClass)
    }

    @Test
    fun aMalformedEmailIsRefusedAndAGoodLoginStoresTheTokenAndOpensThePolicies() {
        // The account exists on the server before the app reaches login, so only the app's
        // handling is under test.
        AppStart.server.register("anna@example.org", "secret1")
        val activity = toLogin()
        val button = activity.find(R.id.loginButton) as TextView
        // A malformed address: the button does not move on, and the password field stays GONE.
        activity.type(R.id.email, "anna@example")
        tap(button)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.passwordLayout).visibility)

        // A well-formed, known e-mail reveals the password field; this step is asynchronous, so it
        // is waited for.
        activity.type(R.id.email, "anna@example.org")
        tap(button)
        waitFor { activity.findViewById<View>(R.id.passwordLayout).visibility == View.VISIBLE }
        activity.type(R.id.password, "wrong1")
        tap(button)
        // A wrong password is reported on the button's own text, not in a separate message view.
        waitFor { button.text.toString() == activity.getString(R.string.incorrect_old_password) }
        assertEquals(activity.getString(R.string.incorrect_old_password), button.text.toString())

        activity.type(R.id.password, "secret1")
        tap(button)
        waitFor { screen(activity) is MainPoliciesFragment }
        assertEquals(MainPoliciesFragment::class.java, screen(activity)?.javaClass)
        // A successful login leaves a token under key_token in auth_data.
        assertNotNull(activity.getSharedPreferences("auth_data", 0).getString("key_token", null))
    }

    @Test
    fun aForgottenPasswordSendsTheResetForTheEmailGiven() {
        AppStart.server.register("boris@example.org", "secret1")
        val activity = toLogin()
        activity.type(R.id.email, "boris@example.org")
        // Submitting only the e-mail is what makes the forgotten-password link visible.
        tap(activity.find(R.id.loginButton))
        waitFor { activity.findViewById<View>(R.id.forgetPassword).visibility == View.VISIBLE }
        tap(activity.find(R.id.forgetPassword))
        // The server answers the reset only for an e-mail it knows; its success shows this title.
        val sheet = screen(activity)!!.childFragmentManager.findFragmentByTag("password_reset")!!
        waitFor { activity.withText(activity.getString(R.string.reset_password_title), sheet.requireView()) != null }
        assertNotNull(activity.withText(activity.getString(R.string.reset_password_title), sheet.requireView()))
    }

    @Test
    fun aSessionTheServerEndedShowsTheUnauthorizedDialogWhoseOkLeadsToNonAuth() {
        AppStart.server.register("carl@example.org", "secret1")
        val activity = AppStart.logIn("carl@example.org", "secret1") as FragmentActivity
        // Logged out elsewhere: the server no longer knows the app's token, so its next request is answered 401.
        val token = activity.getSharedPreferences("auth_data", 0).getString("key_token", null)
        // The test calls logout itself with the app's bearer token, so the app still holds a token
        // the server no longer accepts.
        OkHttpClient().newCall(Request.Builder().url("${AppStart.server.url()}/account/logout").header("Authorization", "Bearer $token")
            .post(FormBody.Builder().build()).build()).execute().close()
        // Opens settings through the drawer menu without opening the drawer; toggling the push
        // switch is the app's next request.
        activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.nav_settings, 0)
        waitFor { activity.findViewById<View>(R.id.pushSwitch) != null }
        activity.find(R.id.pushSwitch).performClick()
        // Looked up again on each call, since the dialog fragment appears only after the 401
        // arrives.
        fun dialog() = activity.supportFragmentManager.findFragmentByTag("dialog_unauthorized") as DialogFragment?
        waitFor { dialog()?.dialog?.isShowing == true }
        dialog()!!.dialog!!.findViewById<View>(R.id.unauthorizedOkTv).performClick()
        waitFor { screen(activity) is NonAuthFragment }
        assertEquals(NonAuthFragment::class.java, screen(activity)?.javaClass)
    }

    @Test
    fun aLinkWithATokenStartsWithThatTokenSaved() {
        AppStart.server.register("dana@example.org", "secret1")
        // A password grant made directly by the test, independent of the app's login.
        val form = FormBody.Builder().add("grant_type", "password").add("username", "dana@example.org").add("password", "secret1").build()
        val token = OkHttpClient().newCall(Request.Builder().url("${AppStart.server.url()}/usertoken").post(form).build()).execute()
            .use { JsonParser.parseString(it.body()!!.string()).asJsonObject["access_token"].asString }
        // The link's token query parameter is the only credential given: no login screen is
        // passed, and the app must save the token unchanged.
        val activity = AppStart.launch(Uri.parse("https://policyhub.example/start?token=$token"))
        waitFor { screen(activity) is MainPoliciesFragment }
        assertEquals(MainPoliciesFragment::class.java, screen(activity)?.javaClass)
        assertEquals(token, activity.getSharedPreferences("auth_data", 0).getString("key_token", null))
    }
}
