package ru.pelnorel.android.app.ui.buyflow

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import ru.pelnorel.android.app.AppStart
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.ui.buyflow.agegroups.AgeGroupsFragment
import ru.pelnorel.android.app.ui.buyflow.country.ChooseCountryFragment
import ru.pelnorel.android.app.ui.buyflow.date.CalendarDayViewHolder
import ru.pelnorel.android.app.ui.buyflow.date.ChooseDateFragment
import ru.pelnorel.android.app.ui.buyflow.payment.internal.PaymentInternalFragment
import ru.pelnorel.android.app.ui.buyflow.personaldata.PersonalDataFragment
import ru.pelnorel.android.app.ui.buyflow.rate.RateFragment
import ru.pelnorel.android.app.waitFor
import ru.pelnorel.android.app.withText

/*
 * The buy flow walked as a user does, from the app's start (non-auth home, "buy a policy"), for the
 * buy-flow test classes. Each class runs in its own JVM: a purchase leaves background work behind.
 */

fun forgetTheApp() {
    AppStart.server.paid = false
    AppStart.launched?.pause()?.stop()?.destroy()
    AndroidInjector::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

fun Activity.tap(view: View?) =
    (view ?: throw AssertionError("Not on the screen: ${AppStart.texts(window.decorView)}")).performClick().also { AppStart.settle(500) }

/** The list row that holds [view]. */
fun row(view: View?): View? = view?.let { if (it.parent is RecyclerView) it else row(it.parent as? View) }

fun View.all(): Sequence<View> =
    sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).all() } } ?: emptySequence())

fun Activity.fragments(): List<Fragment> {
    fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
    return (this as FragmentActivity).supportFragmentManager.fragments.flatMap { all(it) }
}

inline fun <reified T : DialogFragment> Activity.dialog(): View? =
    fragments().filterIsInstance<T>().firstOrNull()?.dialog?.window?.decorView

fun Activity.step(): Fragment? = fragments().filterIsInstance<BuyFlowFragment>().firstOrNull()
    ?.childFragmentManager?.findFragmentById(R.id.flowContainer)

/** The buy flow's own view [id], not a step's view of the same id. */
fun Activity.header(id: Int) = fragments().filterIsInstance<BuyFlowFragment>().first().requireView().all()
    .first { v -> v.id == id && generateSequence(v.parent as? View) { it.parent as? View }.none { it.id == R.id.flowContainer } } as TextView

fun Activity.price() = header(R.id.ratePrice).text.toString()

/** Types into every field [id] of the step, the n-th text into the n-th field. */
fun Activity.type(id: Int, vararg texts: String) =
    step()!!.requireView().all().filter { it.id == id }.forEachIndexed { i, f -> (f as EditText).setText(texts[i % texts.size]) }

/** Fills the personal-data step for Anna Smith, born on [birthday] (digits, as typed), reached at [email], then closes the keyboard. */
fun Activity.fillTraveller(birthday: String, email: String) {
    type(R.id.personalDataSurname, "Smith")
    type(R.id.personalDataName, "Anna")
    type(R.id.personalDataBirthday, birthday)
    type(R.id.contactDataMail, email)
    type(R.id.contactDataPhone, "9161234567")
    typingDone()
}

fun Activity.field(id: Int) = step()!!.requireView().all().first { it.id == id } as EditText

/** The soft keyboard opens and closes again, as the window's visible frame tells the app. */
fun Activity.typingDone() {
    val root = window.decorView
    val (w, h) = root.width to root.height
    root.layout(0, 0, w, h * 2)
    root.viewTreeObserver.dispatchOnGlobalLayout()
    root.layout(0, 0, w, h)
    root.viewTreeObserver.dispatchOnGlobalLayout()
    AppStart.settle()
}

fun Activity.next() = tap(findViewById(R.id.nextStepButton)).also { AppStart.settle() }

fun toBuyFlow(): Activity = AppStart.launch().also { a ->
    // The card-token service is the same stand-in server.
    System.setProperty("payu.base.url", AppStart.server.url())
    waitFor { a.withText(a.getString(R.string.skip)) != null }
    a.tap(a.withText(a.getString(R.string.skip)))
    a.openBuyFlow()
}

/** "Buy a policy" on the non-auth home. */
fun Activity.openBuyFlow() {
    waitFor { findViewById<View>(R.id.searchCard) != null }
    tap(findViewById(R.id.searchCard))
    waitFor { step() is ChooseCountryFragment && withText("Germany") != null }
    // The stored list's refresh from the server and the search field's first (debounced) filter land before a tap.
    repeat(10) { Thread.sleep(150); AppStart.settle(300) }
}

/** Germany, the 10th to the 12th of next month, or a year from the 10th (the header shows them); on to the age groups. */
fun Activity.chooseCountryAndDates(yearly: Boolean = false) {
    tap(row(withText("Germany")))
    next()
    waitFor { step() is ChooseDateFragment }
    val calendar = findViewById<RecyclerView>(R.id.calendarList)
    fun dayOfNextMonth(day: String): View? {
        val rows = (0 until calendar.childCount).map { calendar.getChildAt(it) }
        val titles = rows.filter { calendar.getChildViewHolder(it) !is CalendarDayViewHolder && AppStart.texts(it).isNotEmpty() }
        return rows.drop(rows.indexOf(titles[1])).firstOrNull { AppStart.texts(it) == listOf(day) }
    }
    tap(dayOfNextMonth("10"))
    tap(if (yearly) findViewById(R.id.yearSwitcher) else dayOfNextMonth("12"))
    next()
    waitFor { step() is AgeGroupsFragment }
    assertTrue(header(R.id.dates).text.contains("10"))
}

fun Activity.toPersonalData(yearly: Boolean = false) {
    chooseCountryAndDates(yearly)
    next()
    waitFor { step() is RateFragment && price().isNotBlank() }
    next()
    waitFor { step() is PersonalDataFragment }
}

/** The details step's pay button, then a card on the card step. */
fun Activity.toCard(number: String, expiry: String, cvv: String): View {
    tap(header(R.id.paymentButton))
    waitFor { step() is PaymentInternalFragment }
    val card = step()!!.requireView()
    card.findViewById<EditText>(R.id.cardNumber).setText(number)
    card.findViewById<EditText>(R.id.cardExpirationDate).setText(expiry)
    card.findViewById<EditText>(R.id.cardCvv).setText(cvv)
    typingDone()
    return card
}
