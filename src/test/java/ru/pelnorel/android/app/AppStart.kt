package ru.pelnorel.android.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import io.branch.referral.Branch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import ru.pelnorel.android.stub.ApiServer
import java.io.File
import java.time.Duration
import javax.net.ssl.HttpsURLConnection

/**
 * The app's start (README "Start", `mvn -B test -Dtest=AppStart`): Robolectric creates the application that the
 * merged manifest names, then this launches the manifest's launcher activity as Android's launcher does, against
 * the stand-in API server, and reports what the screen shows: its visible texts on stdout and a picture of it in
 * target/start.png. A starter, not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val activity = launch().also { settle(5000) }
        println("Screen of ${activity.javaClass.name}:")
        texts(activity.window.decorView).forEach { println("  $it") }
        val root = activity.window.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        File("target/start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start.png (${root.width}x${root.height})")
    }

    companion object {

        /** The stand-in back end, started once per run; the app's base URLs (README "Stand-ins") point at it. */
        val server: ApiServer by lazy {
            ApiServer().start().also {
                System.setProperty("api.base.url", it.url())
                System.setProperty("payu.base.url", it.url())
                System.setProperty("twilio.token.url", "${it.url()}/twilio/accessToken")
                HttpsURLConnection.setDefaultSSLSocketFactory(it.trust.sslSocketFactory())
            }
        }

        /** The last launched activity's controller, for a test to end it. */
        var launched: ActivityController<out Activity>? = null

        /** Launches the manifest's launcher activity, as the launcher's tap does; or, given a [link], the activity whose filter takes it. */
        fun launch(link: Uri? = null): Activity {
            Branch.setAPIUrl(server.branchUrl())
            val app = RuntimeEnvironment.getApplication()
            println("Application: ${app.javaClass.name}")
            val intent = (if (link == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                else Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)).setPackage(app.packageName)
            val launcher = app.packageManager.queryIntentActivities(intent, 0).firstOrNull()?.activityInfo
                ?: throw IllegalStateException("The manifest names no activity for $intent yet")
            val type = try {
                Class.forName(launcher.name).asSubclass(Activity::class.java)
            } catch (e: ClassNotFoundException) {
                throw IllegalStateException("The manifest's launcher activity ${launcher.name} is not in the build yet")
            }
            intent.setComponent(ComponentName(app, launcher.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return Robolectric.buildActivity(type, intent).setup().also { launched = it }.get()
        }

        /** Launches the app (unless it was [started] otherwise) and skips its onboarding: the non-auth home. */
        fun toNonAuth(started: Activity = launch()): Activity = started.apply {
            waitFor { withText(getString(R.string.skip)) != null }
            withText(getString(R.string.skip))!!.performClick()
            waitFor { findViewById<View>(R.id.enterContainer) != null }
            checkNotNull(findViewById<View>(R.id.enterContainer)) { "No non-auth home: ${texts(window.decorView)}" }
        }

        /** Launches the app, skips the onboarding and logs in as [email] through the login screen, up to the main screen. */
        fun logIn(email: String, password: String): Activity = toNonAuth().apply {
            fun tap(view: View?) = view!!.performClick().also { settle(500) }
            tap(findViewById(R.id.enterContainer))
            findViewById<EditText>(R.id.email).setText(email)
            tap(findViewById(R.id.loginButton))
            waitFor { findViewById<View>(R.id.passwordLayout).visibility == View.VISIBLE }
            findViewById<EditText>(R.id.password).setText(password)
            tap(findViewById(R.id.loginButton))
            waitFor { findViewById<View>(R.id.policiesList) != null }
            settle()
        }

        /** Runs the main thread for [millis] of app time, giving the server's answers time to arrive. */
        fun settle(millis: Long = 3000) = repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }

        /** The texts (or hints of empty fields) of the views that are shown, in layout order. */
        fun texts(view: View): List<String> = when {
            !view.isShown || view.alpha == 0f || !view.getGlobalVisibleRect(Rect()) -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
            else -> emptyList()
        }
    }
}

/** Runs the app until [done] holds, or for twenty seconds of real time (a loaded machine answers slowly). */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < end) AppStart.settle(100)
}

/** The view under [root] whose text is [text], if one is shown there. */
fun Activity.withText(text: String, root: View = window.decorView): View? = when {
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { withText(text, root.getChildAt(it)) }.firstOrNull()
    else -> null
}
