/*
 * Drives the buy flow through the launched app with the helpers of BuyFlowWalk, so each assertion
 * reads the screen after a tap and AppStart.settle. One test follows a trip's price as an option,
 * the cover amount and promo codes change; one recreates the activity while the foreign-warning
 * sheet is open; one reopens the flow and picks several countries. Steps are found by step(),
 * header() and price(), which read the flow's container and its own header views.
 */
package ru.pelnorel.android.app.ui.buyflow

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.pelnorel.android.app.AppStart
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.ui.buyflow.date.ChooseDateFragment
import ru.pelnorel.android.app.ui.buyflow.rate.RateFragment
import ru.pelnorel.android.app.ui.buyflow.rate.promo.EnterPromoDialog
import ru.pelnorel.android.app.waitFor
import ru.pelnorel.android.app.withText

/** The trip's steps from the app's start: countries, dates, travellers and program price it; a promo code is refused or applied. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class BuyFlowScreensTest {

    /**
     * forgetTheApp turns the server's paid flag off, destroys the launched activity and clears
     * AndroidInjector's instance, so each test starts from a new launch.
     */
    @After
    fun tearDown() = forgetTheApp()

    @Test
    fun datesTravellersAndProgramPriceTheTrip() {
        val a = toBuyFlow()
        a.chooseCountryAndDates()
        // One tap on Adults makes the header read "2 adults", so the flow starts with one adult
        // already counted.
        a.tap(row(a.withText("Adults"))?.findViewById(R.id.incrementCounter))
        a.next()
        // The rate step fills its price asynchronously; waiting for a non-blank price keeps the
        // checks below from reading an empty header.
        waitFor { a.step() is RateFragment && a.price().isNotBlank() }
        assertEquals("2 adults", a.header(R.id.ageGroupsView).text)
        // The special offer's code is applied from the start: 3 days for 2 adults, Basic, less 15 %.
        assertEquals("€5", a.price())
        // Each choice reprices the trip: adding the sports option raises €5 to €9, and the €50,000
        // cover raises it to €12.
        a.tap(row(a.withText("Active sports"))?.findViewById(R.id.isAddedBackground))
        assertEquals("€9", a.price())
        a.tap(row(a.withText("€50,000")))
        assertEquals("€12", a.price())

        // Removing the applied code raises €12 to €14, which shows the code was worth about €2 on
        // this trip.
        a.tap(a.findViewById(R.id.clearPromoCode))
        assertEquals("€14", a.price())
        a.tap(a.findViewById(R.id.enterPromo))
        val promo = a.dialog<EnterPromoDialog>()!!
        promo.findViewById<EditText>(R.id.promoText).setText("NOPE")
        a.tap(promo.findViewById(R.id.applyPromo))
        // An unknown code keeps the dialog open with its error text and leaves the price at €14.
        assertEquals(a.getString(R.string.promo_code_error_invalid), promo.findViewById<TextView>(R.id.promoError).text)
        assertEquals("€14", a.price())
        promo.findViewById<EditText>(R.id.promoText).setText("SPRING15")
        a.tap(promo.findViewById(R.id.applyPromo))
        // Only a valid code closes the dialog, so its absence is how the test knows SPRING15 was
        // accepted; the price drops back to €12.
        assertEquals(null, a.dialog<EnterPromoDialog>())
        assertEquals("€12", a.price())
    }

    @Test
    fun theForeignWarningOutlivesATurnOfTheScreen() {
        // No buy flow is needed here: the sheet is shown directly on the launched activity's
        // fragment manager.
        val a = AppStart.launch() as FragmentActivity
        ForeignWarningDialog.show(a.supportFragmentManager)
        AppStart.settle(500)
        // recreate() rebuilds the activity as a screen turn does; the sheet must come back from
        // the fragment manager under its "ForeignPopup" tag, since test code does not show it
        // again.
        val turned = AppStart.launched!!.recreate().get() as FragmentActivity
        AppStart.settle(500)
        val sheet = turned.supportFragmentManager.findFragmentByTag("ForeignPopup") as ForeignWarningDialog
        // OK removes the fragment, not just its dialog, so the tag no longer resolves.
        turned.tap(sheet.requireView().findViewById(R.id.buttonOk))
        assertEquals(null, turned.supportFragmentManager.findFragmentByTag("ForeignPopup"))
    }

    @Test
    fun everyTappedCountryIsChosenWhenTheFlowIsOpenedAgain() {
        val a = toBuyFlow()
        a.tap(a.findViewById(R.id.closeButton))
        // Opened again, the list is the app's stored one, then the server's in its place.
        a.openBuyFlow()
        // The countries are tapped in this order, and both the selection strip and the dates
        // step's header keep that order.
        listOf("Thailand", "Germany", "Canada").forEach { a.tap(row(a.withText(it))) }
        val strip = a.step()!!.requireView().findViewById<View>(R.id.selectedCountriesList)
        // all() walks the strip's whole view tree, so every TextView in it counts, one per chosen
        // country.
        assertEquals(listOf("Thailand", "Germany", "Canada"), strip.all().filterIsInstance<TextView>().map { it.text.toString() }.toList())
        a.next()
        waitFor { a.step() is ChooseDateFragment }
        assertEquals("Thailand, Germany, Canada", a.header(R.id.countries).text.toString())
    }
}
