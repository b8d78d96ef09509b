/*
 * End-to-end Robolectric tests that start the app through AppStart against its local test server
 * and drive real screens by tapping views found by id or text. The first goes from the start
 * screen's skip button to the buy flow's country list. The second seeds an account with a paid
 * purchase and logs in. It then extends that policy, pays with a card that is first declined and
 * then accepted, and checks the new end date stored on the server. Each tap is followed by
 * AppStart.settle(500), and waitFor polls until its condition holds.
 */
package ru.pelnorel.android.app.ui.buyflow

import ru.pelnorel.android.app.waitFor
import ru.pelnorel.android.app.withText
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelnorel.android.app.AppStart
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.ui.buyflow.country.ChooseCountryFragment
import ru.pelnorel.android.app.ui.prolong.ProlongFlowFragment
import ru.pelnorel.android.app.ui.prolong.ProlongWarningBottomSheet
import ru.pelnorel.android.app.ui.prolong.pay.internal.PaymentInternalFragment
import ru.pelnorel.android.app.ui.common.ErrorPanelFragment
import com.stripe.android.StandInPayments
import org.junit.Assert.assertEquals

/** The buy flow from the non-auth home and the prolong flow from a policy's detail, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class BuyAndProlongFlowsTest {

    @After
    fun forgetTheApp() {
        // TripApp builds the DI root once per process: the next test starts as a fresh install.
        AndroidInjector::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }


    /**
     * A null view fails with the screen's texts in the message. Otherwise the result of
     * performClick is returned after pending work settles.
     */
    private fun Activity.tap(view: View?) =
        (view ?: throw AssertionError("Not on the screen: ${texts(this)}")).performClick().also { AppStart.settle(500) }


    private fun texts(activity: Activity) = AppStart.texts(activity.window.decorView)

    private fun fragments(a: Activity): List<Fragment> {
        // Walks each fragment's child managers recursively, listing every parent before its
        // children.
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        return (a as FragmentActivity).supportFragmentManager.fragments.flatMap { all(it) }
    }

    /**
     * Only a resumed fragment counts, so one still in a manager but covered or paused does not.
     */
    private inline fun <reified T> Activity.shows() = fragments(this).any { it is T && it.isResumed }

    @Test
    fun buyFlowFromTheNonAuthHome() {
        val a = AppStart.launch()
        waitFor { a.withText(a.getString(R.string.skip)) != null }
        a.tap(a.withText(a.getString(R.string.skip)))
        waitFor { a.findViewById<View>(R.id.searchCard) != null }
        a.tap(a.findViewById(R.id.searchCard))
        waitFor { a.shows<ChooseCountryFragment>() }
        // After the first match, pending work is allowed to run and the check is repeated, so the
        // screen must still be shown.
        AppStart.settle()
        assertTrue(a.shows<ChooseCountryFragment>())
        // The first step lists the server's countries.
        waitFor { a.findViewById<RecyclerView>(R.id.countriesList)?.childCount ?: 0 > 0 }
        assertTrue(texts(a).toString(), a.findViewById<RecyclerView>(R.id.countriesList).childCount > 0)
    }

    @Test
    fun prolongFlowFromAPolicysDetailToAPaidNewEndDate() {
        val server = AppStart.server
        // The nanoTime suffix gives each run a fresh address on the shared server.
        val email = "prolong${System.nanoTime()}@example.com"
        server.register(email, "secret1")
        server.paid = true // test code alone sets up the earlier purchase
        // A single-person trip to DE from 1 to 14 July 2030, not yearly, bought for the new
        // account.
        val body = """{"email":"$email","countries":["DE"],"yearly":false,"periodFrom":"2030-07-01T00:00:00",
            "periodTo":"2030-07-14T00:00:00","persons":[{"firstName":"Anna","lastName":"Smith","birthDate":"1990-05-01T00:00:00"}]}"""
        // Posted straight to the server's /purchase endpoint. The response is closed unread.
        OkHttpClient().newCall(Request.Builder().url("${server.url()}/purchase")
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close()
        // Payment is switched back off, so the app's own payment later starts out declined.
        server.paid = false
        val a = AppStart.launch()
        waitFor { a.withText(a.getString(R.string.skip)) != null }
        a.tap(a.withText(a.getString(R.string.skip)))
        waitFor { a.findViewById<View>(R.id.enterContainer) != null }
        // Login takes two taps: the email alone first, after which the password field becomes
        // visible for the second tap.
        a.tap(a.findViewById(R.id.enterContainer))
        a.findViewById<EditText>(R.id.email).setText(email)
        a.tap(a.findViewById(R.id.loginButton))
        waitFor { a.findViewById<View>(R.id.passwordLayout).visibility == View.VISIBLE }
        a.findViewById<EditText>(R.id.password).setText("secret1")
        a.tap(a.findViewById(R.id.loginButton))
        waitFor { a.findViewById<RecyclerView>(R.id.policiesList)?.childCount ?: 0 > 0 }
        // Opens the first policy in the list, the one just seeded.
        a.tap(a.findViewById<RecyclerView>(R.id.policiesList).getChildAt(0))
        AppStart.settle()
        // The tap goes to the text's parent view. A missing text gives null, which makes tap fail
        // with the screen's texts.
        a.tap(a.withText(a.getString(R.string.policy_info_action_prolong))?.let { it.parent as View })
        AppStart.settle()
        // Where the detail warns first, its sheet's OK goes on.
        fragments(a).firstOrNull { it is ProlongWarningBottomSheet }?.view?.findViewById<View>(R.id.buttonOk)?.performClick()
        AppStart.settle()
        assertTrue(a.shows<ProlongFlowFragment>())
        // The new end: a day the policy still covers is refused, a later one is taken.
        val calendar = a.findViewById<RecyclerView>(R.id.calendarList)
        waitFor { calendar.childCount > 0 }
        // Searches only the calendar rows currently laid out. If no row shows day n, first throws.
        fun day(n: String) = (0 until calendar.childCount).map { calendar.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.dayNumber)?.text == n }
        a.tap(day("10"))
        // The 10th lies inside the 1 to 14 July cover, so the end date keeps its placeholder.
        assertEquals(a.getString(R.string.dates_placeholder_to), a.findViewById<TextView>(R.id.endDate).text.toString())
        a.tap(day("20"))
        // The 20th is accepted and shown in the "MMM d, yy" form.
        assertEquals("Jul 20, 30", a.findViewById<TextView>(R.id.endDate).text.toString())
        // Its price is the server's: six more days, less the special offer the app holds.
        val flow = fragments(a).first { it is ProlongFlowFragment }.requireView()
        a.tap(flow.findViewById(R.id.nextStepButton))
        waitFor { a.withText("€6") != null }
        // The new period runs from 15 to 20 July, six days. The offer code and both prices must
        // appear together.
        assertTrue(texts(a).toString(), texts(a).containsAll(listOf("Jul 15 - Jul 20, 30", "SPRING15", "€5", "€6")))
        // Payment by a new card: the stand-ins decline it, then test code alone lets it pass.
        a.tap(flow.findViewById(R.id.paymentButton))
        val card = fragments(a).first { it is PaymentInternalFragment }.requireView()
        card.findViewById<EditText>(R.id.cardNumber).setText("4242424242424242")
        // The expiry is typed as four digits, with no separator.
        card.findViewById<EditText>(R.id.cardExpirationDate).setText("1230")
        card.findViewById<EditText>(R.id.cardCvv).setText("123")
        a.tap(card.findViewById(R.id.paymentButton))
        // single() also fails if there is no error panel, or if there is more than one.
        val declined = fragments(a).filterIsInstance<ErrorPanelFragment>().single()
        assertTrue(AppStart.texts(declined.requireDialog().window!!.decorView).contains(a.getString(R.string.stripe_card_declined)))
        declined.dismiss()
        server.paid = true
        StandInPayments.paid = true
        try {
            a.tap(card.findViewById(R.id.paymentButton))
        } finally {
            server.paid = false
            StandInPayments.paid = false
        }
        // The account must hold exactly one policy. Its key is the number the app then shows after
        // "№".
        val policy = server.accounts.getValue(email).policies.entries.single()
        waitFor { a.withText("№ ${policy.key}") != null }
        assertTrue(texts(a).toString(), a.withText("№ ${policy.key}") != null)
        // The server's stored end moved from 14 to 20 July.
        assertEquals("2030-07-20T00:00:00", policy.value["to"].asString)
    }
}
