package ru.pelnorel.android.app.ui.buyflow

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.EditText
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.pelnorel.android.app.AppStart
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.buyflow.personaldata.QuickTraveller
import ru.pelnorel.android.app.ui.buyflow.payment.PaymentActivity
import ru.pelnorel.android.app.ui.buyflow.payment.internal.PaymentInternalFragment
import ru.pelnorel.android.app.ui.buyflow.personaldata.PersonalDataFragment
import ru.pelnorel.android.app.ui.buyflow.pricechange.PriceChangeFragment
import ru.pelnorel.android.app.ui.common.ErrorPanelFragment
import ru.pelnorel.android.app.ui.web.WebActivity
import ru.pelnorel.android.app.waitFor

/** Personal data, a price change, the card checks, and unpaid a new card's payment declined, after the bank's check for a card it checks, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class BuyFlowDetailsAndCardTest {

    @After
    fun tearDown() = forgetTheApp()

    private fun agreementShown(a: android.app.Activity) =
        a.step()!!.requireView().all().any { it.id == R.id.privacyPolicyAgreement && it.isShown }

    @Test
    fun personalDataThenTheCardIsCheckedAndTheUnpaidPaymentDeclined() {
        val a = toBuyFlow()
        a.toPersonalData()
        // One adult was priced; a child's birth date changes the age groups, so the price is asked again.
        a.fillTraveller("05012015", "anna@")
        assertEquals("05.01.2015", a.field(R.id.personalDataBirthday).text.toString())
        assertEquals("916 123-45-67", a.field(R.id.contactDataPhone).text.toString())
        assertFalse(agreementShown(a))
        a.type(R.id.contactDataMail, "anna@example.com")
        a.typingDone()
        assertEquals(listOf(a.getString(R.string.price_change_title), "€3", "€1"), AppStart.texts(a.dialog<PriceChangeFragment>()!!))
        assertEquals("1 children (1)", a.header(R.id.ageGroupsView).text)
        a.fragments().filterIsInstance<PriceChangeFragment>().first().dismiss()
        assertTrue(agreementShown(a))
        // An agreement link opens its page in the app's web screen.
        val agreement = a.step()!!.requireView().all().first { it.id == R.id.privacyPolicyAgreement } as TextView
        (agreement.text as Spanned).getSpans(0, agreement.text.length, ClickableSpan::class.java).first().onClick(agreement)
        val page = shadowOf(a).nextStartedActivity
        val web = Robolectric.buildActivity(WebActivity::class.java, page).setup().get()
        assertEquals(page.getStringExtra("url"), shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // An expired card is refused before any request.
        val card = a.toCard("4242424242424242", "0120", "123")
        assertEquals("4242 4242 4242 4242", card.findViewById<EditText>(R.id.cardNumber).text.toString())
        assertFalse(card.findViewById<View>(R.id.paymentButton).isEnabled)
        card.findViewById<EditText>(R.id.cardExpirationDate).setText("1230")
        a.typingDone()
        assertTrue(card.findViewById<View>(R.id.paymentButton).isEnabled)
        // The card's token is made; unpaid, the payment is declined and the app stays on the card.
        a.tap(card.findViewById(R.id.paymentButton))
        val declined = listOf(a.getString(R.string.payment_error), a.getString(R.string.payment_error_payment_fail))
        waitFor { a.dialog<ErrorPanelFragment>() != null }
        assertEquals(declined, AppStart.texts(a.dialog<ErrorPanelFragment>()!!))
        assertTrue(a.step() is PaymentInternalFragment)
        // A card the bank must check first: PaymentActivity opens the check's page, which declines it; back from it, so is the payment.
        a.fragments().filterIsInstance<ErrorPanelFragment>().first().dismiss()
        card.findViewById<EditText>(R.id.cardNumber).setText("4000000000003220")
        a.typingDone()
        a.tap(card.findViewById(R.id.paymentButton))
        waitFor { shadowOf(a).peekNextStartedActivityForResult() != null }
        val check = shadowOf(a).nextStartedActivityForResult
        AppStart.launched!!.pause().stop()
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, check.intent).setup().get()
        val bank = payment.findViewById<WebView>(R.id.paymentWebView)
        val url = shadowOf(bank).lastLoadedUrl
        assertTrue(url, check.requestCode == 17 && url.startsWith("${AppStart.server.url()}/3ds/"))
        val checkPage = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()
        assertTrue(checkPage, checkPage.contains("Card check declined"))
        // The page's link back to the shop closes the check.
        assertTrue(shadowOf(bank).webViewClient.shouldOverrideUrlLoading(bank, Regex("href=\"([^\"]+)\"").find(checkPage)!!.groupValues[1]))
        assertTrue(payment.isFinishing)
        AppStart.launched!!.restart().resume()
        waitFor { a.dialog<ErrorPanelFragment>() != null }
        assertEquals(declined, AppStart.texts(a.dialog<ErrorPanelFragment>()!!))
    }

    @Test
    fun aSavedTravellerPickedWithEveryFormFilledLeavesTheFormsAsTheyAre() {
        val a = toBuyFlow()
        a.toPersonalData()
        a.fillTraveller("05011990", "anna@example.com")
        waitFor { agreementShown(a) }
        assertTrue(agreementShown(a))
        // A saved traveller fills the first blank traveller form; with the agreement shown and no form blank, none.
        (a.step() as PersonalDataFragment).fillFirstFreeFormWithTraveller(QuickTraveller("t1", "Lee", "Ben", "03.04.1992"))
        AppStart.settle()
        assertEquals("Smith", a.field(R.id.personalDataSurname).text.toString())
        assertTrue(agreementShown(a))
    }
}
