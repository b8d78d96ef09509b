/*
 * Drives the profile-side screens end to end under Robolectric. Each test registers a fresh
 * account on AppStart's server, logs in through the real UI and opens one navigation-drawer item.
 * It then checks both what the screen shows and what the server's account object now holds. open
 * sets the account field that every assertion reads, so open must run first in each test. Server
 * writes happen asynchronously, so each check of server state is preceded by waitFor, and taps
 * settle pending work before the next step.
 */
package ru.pelnorel.android.app.ui.settings

import ru.pelnorel.android.app.waitFor
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelnorel.android.app.AppStart
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.ui.documents.DocumentsFragment
import ru.pelnorel.android.app.ui.gratitudes.details.GratitudeDetailsFragment
import ru.pelnorel.android.app.ui.policy.main.MainPoliciesFragment
import ru.pelnorel.android.stub.ApiServer

/**
 * Profile, settings, travellers and payment cards: a user logs in through the app against the
 * stand-in server, then opens each screen from the main screen's drawer.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    /**
     * Set by open for the current test; because it is lateinit, reading it before open throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var account: ApiServer.Account

    /**
     * Runs after every test, pass or fail, and writes null into the private static field named
     * instance by reflection. A rename of that field makes every test fail here with
     * NoSuchFieldException.
     */
    @After
    fun forgetTheApp() {
        // TripApp builds the DI root once per process: the next test starts as a fresh install.
        AndroidInjector::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }


    /**
     * The !! makes a missing view fail at the tap itself rather than later. Settling for 1000 lets
     * the click's fragment transactions and server calls run before the next step. It returns
     * performClick's Boolean.
     */
    private fun tap(view: View?) = view!!.performClick().also { AppStart.settle(1000) }

    /**
     * Returns the fragment in the main container, or null when none is attached. The cast throws
     * ClassCastException if the activity is not a FragmentActivity.
     */
    private fun Activity.screen(): Fragment? = (this as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainContainer)


    /**
     * Returns the texts under the window's root view. Tests check membership in it and pass its
     * toString as the assertion message.
     */
    private fun Activity.texts() = AppStart.texts(window.decorView)

    /** A new account on the stand-in server, logged in through the app; then the drawer's [item]. */
    private fun open(item: Int, setUp: (ApiServer.Account) -> Unit = {}): Activity {
        // nanoTime gives each call a different address, so registrations within one JVM do not
        // clash.
        val email = "user${System.nanoTime()}@example.com"
        // setUp runs on the new account before login, so seeded travellers or cards are already on
        // the server when the screen first loads.
        account = AppStart.server.register(email, "secret1").also(setUp)
        // Logs in with the password just registered. performIdentifierAction fires the drawer item
        // as if the user chose it, and settle lets that navigation finish before the activity is
        // returned.
        return AppStart.logIn(email, "secret1").apply {
            findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item, 0)
            AppStart.settle()
        }
    }

    private fun traveller(a: ApiServer.Account) {
        // The map key equals the record's id; the edit test later reads the record back by this
        // key.
        a.travellers["t1"] = JsonParser.parseString("""{"id":"t1","firstName":"Anna","lastName":"Smith","birthDate":"1990-05-01T00:00:00"}""").asJsonObject
    }

    @Test
    fun travellersListShowsTheSavedTravellers() {
        val activity = open(R.id.nav_travellers, ::traveller)
        // Rows put the last name before the first name, so the seeded record appears as its
        // lastName, a space, then its firstName.
        assertTrue(activity.texts().toString(), "Smith Anna" in activity.texts())
    }

    @Test
    fun creatingATravellerSavesItOnTheServerAndAFutureBirthDateIsRefused() {
        val activity = open(R.id.nav_travellers)
        tap(activity.findViewById(R.id.addTraveller))
        activity.findViewById<EditText>(R.id.personalDataName).setText("Boris")
        activity.findViewById<EditText>(R.id.personalDataSurname).setText("Ivanov")
        val birthday = activity.findViewById<EditText>(R.id.personalDataBirthday)
        // A birth date far in the future must keep the apply button hidden; isShown is false when
        // the button or any ancestor is not visible.
        birthday.setText("01.01.2999")
        assertFalse(activity.findViewById<View>(R.id.applyBtn).isShown)
        birthday.setText("02.03.1985")
        tap(activity.findViewById(R.id.applyBtn))
        // The save reaches the server asynchronously, so this waits for the map to gain an entry
        // before reading it.
        waitFor { account.travellers.isNotEmpty() }
        // single fails if zero or several travellers were saved, so a duplicate save would be
        // caught here.
        val saved = account.travellers.values.single()
        // Names typed in mixed case are stored upper-cased: the surname typed as Ivanov is stored
        // as IVANOV.
        assertEquals("IVANOV", saved["lastName"].asString)
        assertEquals("BORIS", saved["firstName"].asString)
        // The list refreshes only after the server write, so it is awaited separately. The row
        // shows the upper-cased names in last-first order.
        waitFor { "IVANOV BORIS" in activity.texts() }
        assertTrue(activity.texts().toString(), "IVANOV BORIS" in activity.texts())
    }

    @Test
    fun deletingATravellerRemovesItOnTheServerAndFromTheList() {
        val activity = open(R.id.nav_travellers, ::traveller)
        // With one seeded traveller, the first delete button in the view tree is the one on its
        // card.
        tap(activity.findViewById(R.id.cardDeleteBtn))
        // The confirmation sheet is a DialogFragment in the current screen's child fragment
        // manager under this tag; the cast fails if the tag differs.
        val sheet = activity.screen()!!.childFragmentManager.findFragmentByTag("delete_traveller_tag") as DialogFragment
        tap(sheet.requireView().findViewById(R.id.confirm))
        // Waits for both the server deletion and the list refresh, since either may finish first.
        waitFor { account.travellers.isEmpty() && "Smith Anna" !in activity.texts() }
        assertTrue(account.travellers.isEmpty())
        assertFalse(activity.texts().toString(), "Smith Anna" in activity.texts())
    }

    @Test
    fun editingATravellerSavesTheNewNameAndAnErrorShowsItsMessage() {
        val activity = open(R.id.nav_travellers, ::traveller)
        // Tapping the row opens the same form used for creating a traveller, already filled in.
        tap(activity.findViewById(R.id.travellerContainer))
        activity.findViewById<EditText>(R.id.personalDataName).setText("Maria")
        tap(activity.findViewById(R.id.applyBtn))
        waitFor { "SMITH MARIA" in activity.texts() }
        assertEquals("MARIA", account.travellers["t1"]!!["firstName"].asString)
        assertTrue(activity.texts().toString(), "SMITH MARIA" in activity.texts())
        tap(activity.findViewById(R.id.travellerContainer))
        // Emptying the server's map makes the next save target an id the server no longer has.
        account.travellers.clear()
        tap(activity.findViewById(R.id.applyBtn))
        // The refused save must raise an alert under tag_alert. Its title is looked up by
        // appcompat's alertTitle id, so the dialog must be an AppCompat alert.
        waitFor { activity.screen()!!.childFragmentManager.findFragmentByTag("tag_alert") != null }
        val alert = (activity.screen()!!.childFragmentManager.findFragmentByTag("tag_alert") as DialogFragment).requireDialog()
        assertEquals(activity.getString(R.string.error), alert.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        assertEquals(activity.getString(R.string.not_found_error), alert.findViewById<TextView>(android.R.id.message).text.toString())
    }

    private fun card(a: ApiServer.Account) {
        // Seeds one card under key card-1; its row is expected to read the card type followed by
        // the digits in EndsWith.
        a.cards["card-1"] = JsonParser.parseString("""{"id":"card-1","PaymentMethodId":"tok-1","CardType":"Visa","EndsWith":"4242",
            "CardExpirationDate":"2031-05-01T00:00:00","Flow":7}""").asJsonObject
    }

    @Test
    fun paymentCardsShowTheSavedCardAndDeleteIt() {
        val activity = open(R.id.nav_payment_cards, ::card)
        // Cards load after the screen opens, so the row is awaited before asserting.
        waitFor { "Visa 4242" in activity.texts() }
        assertTrue(activity.texts().toString(), "Visa 4242" in activity.texts())
        tap(activity.findViewById(R.id.cardDeleteBtn))
        val sheet = activity.screen()!!.childFragmentManager.findFragmentByTag("delete_payment_card") as DialogFragment
        tap(sheet.requireView().findViewById(R.id.confirm))
        // Deletion on the server is asynchronous, so the map is polled until empty.
        waitFor { account.cards.isEmpty() }
        assertTrue(account.cards.isEmpty())
    }

    @Test
    fun settingsShowTheEmailAndSaveEachSwitchAloneOnTheServer() {
        val activity = open(R.id.nav_settings)
        // The options show only once loaded, so waiting on them keeps the email check from running
        // before the email is filled in.
        waitFor { activity.findViewById<View>(R.id.settingsOptions).isShown }
        assertTrue(activity.texts().toString(), account.email in activity.texts())
        tap(activity.findViewById(R.id.emailSwitch))
        waitFor { account.emailSubscription }
        // Turning email on must leave push on, so the two switches are saved independently.
        assertTrue(account.emailSubscription && account.push)
        val types = activity.findViewById<RadioGroup>(R.id.subscriptionTypes)
        // Picks the radio button by its visible label rather than its position. first throws if no
        // child carries that label.
        tap((0 until types.childCount).map { types.getChildAt(it) as TextView }.first { it.text == "Special offers only" })
        waitFor { account.subscriptionTypeId == "offers" }
        // The chosen type is stored as the id offers, and the earlier email and push values must
        // survive this separate save.
        assertTrue(account.subscriptionTypeId == "offers" && account.emailSubscription && account.push)
        tap(activity.findViewById(R.id.pushSwitch))
        waitFor { !account.push }
        // Turning push off must not reset the email subscription.
        assertTrue(!account.push && account.emailSubscription)
    }

    /**
     * Returns the root view of the DialogFragment the current screen hosts under tag; it throws if
     * no such fragment exists or its view is not created.
     */
    private fun Activity.dialog(tag: String) = (screen()!!.childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    @Test
    fun changingTheEmailRefusesAnInvalidOneAndSavesAValidOne() {
        val activity = open(R.id.nav_settings)
        val before = account.email
        tap(activity.findViewById(R.id.changeEmail))
        val dialog = activity.dialog("change_email")
        dialog.findViewById<EditText>(R.id.input1).setText("not-an-email")
        // The tap's settle is enough here: the error text is checked right away, with no wait, and
        // the server's email must be unchanged.
        tap(dialog.findViewById(R.id.textApplyChange))
        assertEquals(activity.getString(R.string.credentials_error_email), dialog.findViewById<TextView>(R.id.textApplyError).text.toString())
        assertEquals(before, account.email)
        val email = "new${System.nanoTime()}@example.com"
        dialog.findViewById<EditText>(R.id.input1).setText(email)
        tap(dialog.findViewById(R.id.textApplyChange))
        waitFor { account.email == email }
        assertEquals(email, account.email)
    }

    @Test
    fun changingThePasswordSavesItOnTheServer() {
        val activity = open(R.id.nav_settings)
        tap(activity.findViewById(R.id.passwordAction))
        val dialog = activity.dialog("change_password")
        // input1 takes the current password, which must match the one open registered, and input2
        // takes the new one.
        dialog.findViewById<EditText>(R.id.input1).setText("secret1")
        dialog.findViewById<EditText>(R.id.input2).setText("secret2")
        tap(dialog.findViewById(R.id.textApplyChange))
        waitFor { account.password == "secret2" }
        assertEquals("secret2", account.password)
    }

    @Test
    fun choosingARegionSavesItAndReturnsToTheMainScreen() {
        val activity = open(R.id.nav_region)
        val regions = activity.findViewById<RecyclerView>(R.id.regions)
        // Each region shows a flag of its own.
        val flags = mutableMapOf<String, Int>()
        // Walks from the last position back to the first because a RecyclerView only has views for
        // rows on screen. A row seen again just overwrites its own map entry.
        for (i in regions.adapter!!.itemCount - 1 downTo 0) {
            regions.scrollToPosition(i).also { AppStart.settle(100) }
            // Rows without an imageRegion view are skipped. Each flag is recorded by the resource
            // id Robolectric's drawable shadow remembers it was created from.
            for (row in (0 until regions.childCount).map { regions.getChildAt(it) }) row.findViewById<ImageView>(R.id.imageRegion)?.let {
                flags[row.findViewById<TextView>(R.id.textRegionName).text.toString()] = shadowOf(it.drawable).createdFromResId
            }
        }
        // A resource id shared by two region names shrinks the set, so equal sizes mean every flag
        // differs.
        assertEquals(flags.size, flags.values.toSet().size)
        // After the loop has scrolled back to position 0, this is the lowest row on screen, not
        // the list's last region.
        tap(regions.getChildAt(regions.childCount - 1))
        tap(activity.findViewById(R.id.btnApply))
        waitFor { activity.screen() is MainPoliciesFragment }
        assertTrue(activity.screen() is MainPoliciesFragment)
        // Only that some home country was stored is checked, not which one.
        assertTrue(account.homeCountry != null)
    }

    @Test
    fun choosingALanguageShowsTheScreensInIt() {
        var activity = open(R.id.nav_locale)
        // Each pair is a language label and a word that must appear after the restart. Russian
        // runs first, so the English step also proves switching back.
        for ((language, text) in listOf("Русский" to "Поддержка", "English" to "Support")) {
            val locales = activity.findViewById<RecyclerView>(R.id.locales)
            tap((0 until locales.childCount).map { locales.getChildAt(it) }.first { language in AppStart.texts(it) })
            tap(activity.findViewById(R.id.btnApply))
            // Applying a language restarts the activity, and AppStart.launched points at the
            // newest one. The !== test waits for a different instance, not merely an equal one.
            waitFor { AppStart.launched!!.get() !== activity }
            activity = AppStart.launched!!.get().also { AppStart.settle() }
            assertTrue(activity.texts().toString(), text in activity.texts())
            // Reopens the language screen from the new activity's drawer for the next pair.
            activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.nav_locale, 0)
            AppStart.settle()
        }
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheDocumentsAndGratitudes() {
        val activity = open(R.id.nav_about)
        assertTrue(activity.findViewById<TextView>(R.id.aboutVersion).text.isNotBlank())
        tap(activity.findViewById(R.id.documentsText))
        assertTrue(activity.screen() is DocumentsFragment)
        assertTrue(activity.texts().toString(), "Terms of insurance" in activity.texts())
        // Going back returns to the about screen so its gratitude link can be tapped.
        activity.onBackPressed()
        AppStart.settle()
        tap(activity.findViewById(R.id.gratitudeText))
        // Opens the first gratitude on screen; getChildAt returns null and tap fails if the list
        // is empty.
        tap(activity.findViewById<RecyclerView>(R.id.gratitudeListView).getChildAt(0))
        assertTrue(activity.screen() is GratitudeDetailsFragment)
    }
}
