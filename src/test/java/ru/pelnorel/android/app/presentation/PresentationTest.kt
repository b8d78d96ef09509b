/*
 * Checks what presenters and Moxy-style view states replay when one view detaches and a new one
 * attaches, as on screen recreation. A shown list is replayed, while a card-payment confirmation
 * and an error dialog are not. The last test checks how PromoCodePresenter formats a discount and
 * an expiry date. Views are small recording classes, or a java.lang.reflect.Proxy that logs the
 * names of the methods called on it.
 */
package ru.pelnorel.android.app.presentation

import com.d.a.a_2
import com.stripe.android.model.PaymentMethodCreateParams
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import ru.pelnorel.android.app.base.PaymentView
import ru.pelnorel.android.app.base.PaymentViewState
import ru.pelnorel.android.app.presentation.promocode.PromoCodePresenter
import ru.pelnorel.android.app.presentation.promocode.PromoCodeView
import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeListPresenter
import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeListView
import ru.pelnorel.android.app.presentation.policy.main.SetPasswordView
import ru.pelnorel.android.app.presentation.policy.main.`SetPasswordView$$State`
import ru.zenvinex.ScreenRouter
import java.util.Calendar
import java.util.Locale

class PresentationTest {

    /**
     * Keeps every list it receives, so the test can count deliveries and compare list identity.
     */
    private class GratitudesScreen : GratitudeListView {
        val shown = mutableListOf<List<a_2>>()

        override fun showGratitudes(items: List<a_2>) {
            shown += items
        }
    }

    @Test
    fun viewStateReplaysTheListToARecreatedView() {
        val presenter = GratitudeListPresenter(ScreenRouter())
        val first = GratitudesScreen()
        presenter.attachView(first)
        presenter.detachView(first)

        val recreated = GratitudesScreen()
        presenter.attachView(recreated)

        // Each view received exactly one list, and assertSame shows the recreated view got the
        // very same instance the first one did.
        assertEquals(1, first.shown.size)
        assertEquals(1, recreated.shown.size)
        assertSame(first.shown[0], recreated.shown[0])
    }

    /** A payment screen that records the names of the calls it gets. */
    private fun paymentScreen(calls: MutableList<String>) = Proxy.newProxyInstance(
        PaymentView::class.java.classLoader, arrayOf(PaymentView::class.java)
    ) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args[0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "payment screen"
            else -> { calls += method.name; null }
        }
    } as PaymentView

    @Test
    fun aRecreatedPaymentScreenDoesNotConfirmTheCardPaymentAgain() {
        val viewState = PaymentViewState()
        val firstCalls = mutableListOf<String>()
        val first = paymentScreen(firstCalls)
        viewState.attachView(first)
        // Stripe's standard test card number, expiring 12/30, with client secret "secret". The
        // remaining strings are empty and the flag is false.
        viewState.showCardDetails(PaymentMethodCreateParams.Card("4242424242424242", 12, 30, "123"), "secret", "", "", false)
        viewState.detachView(first)

        val recreatedCalls = mutableListOf<String>()
        viewState.attachView(paymentScreen(recreatedCalls))

        // Only the first view saw showCardDetails. The recreated view received nothing, so this
        // command is not kept for replay.
        assertEquals(listOf("showCardDetails"), firstCalls)
        assertEquals(emptyList<String>(), recreatedCalls)
    }

    /**
     * Records each call as a short string, in call order, so replayed commands can be compared as
     * a list.
     */
    private class PasswordScreen : SetPasswordView {
        val shown = mutableListOf<String>()

        override fun showContent() { shown += "content" }
        override fun showPasswordHint(isValid: Boolean) { shown += "hint $isValid" }
        override fun setLoading(show: Boolean) { shown += "loading $show" }
        override fun hideContent() { shown += "no content" }
        override fun showErrorDialog(title: String) { shown += "error $title" }
        override fun onPasswordSaved() { shown += "saved" }
    }

    @Test
    fun aPasswordErrorIsNotShownAgainToARecreatedView() {
        // The generated view state is used on its own. Commands called on it reach the attached
        // view, and those it keeps are replayed on the next attach.
        val state = `SetPasswordView$$State`()
        val first = PasswordScreen()
        state.attachView(first)
        state.setLoading(false)
        state.showErrorDialog("No connection")
        state.detachView(first)

        val recreated = PasswordScreen()
        state.attachView(recreated)

        // setLoading(false) is replayed to the new view, but the error dialog is shown only once.
        assertEquals(listOf("loading false", "error No connection"), first.shown)
        assertEquals(listOf("loading false"), recreated.shown)
    }

    @Test
    fun promoCodeShowsTheDiscountWithoutItsMinusAndTheLastValidDay() {
        // The expiry text depends on the default locale, so it is set to ru-RU and the old value
        // is restored afterwards.
        val before = Locale.getDefault()
        Locale.setDefault(Locale("ru", "RU"))
        // Noon on 5 March 2030 in local time. Minutes are set, while seconds and milliseconds keep
        // the current clock's values, which cannot move the date.
        val validUntil = Calendar.getInstance().apply { set(2030, Calendar.MARCH, 5, 12, 0) }.timeInMillis
        val shown = mutableListOf<String>()
        val presenter = PromoCodePresenter("SUMMER", "-10%", validUntil)
        presenter.attachView(object : PromoCodeView {
            override fun showExpiryDate(expiryDate: String) { shown += expiryDate }
            override fun setRawCode(rawCode: String) { shown += rawCode }
            override fun setFormattedCode(formattedCode: String) { shown += formattedCode }
        })
        // Restored before asserting, so a failed assertion does not leave ru-RU as the default.
        Locale.setDefault(before)
        // In call order: the code as given, the discount with its leading minus removed, and the
        // date as dd.MM.yy.
        assertEquals(listOf("SUMMER", "10%", "05.03.30"), shown)
    }
}
