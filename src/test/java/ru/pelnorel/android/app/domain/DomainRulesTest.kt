/*
 * Checks three domain rules with plain JUnit: when a promo code counts as valid, what status and
 * id a payment gateway's redirect URL yields, and the order a comparator gives policies by where
 * now falls in their period. All times are built from System.currentTimeMillis() plus or minus
 * whole days. These tests read the real clock, but every boundary is at least a day away, so a
 * slow run cannot cross one.
 */
package ru.pelnorel.android.app.domain

import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentGatewayInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentGatewayInteractor.Status
import ru.pelnorel.android.app.domain.card.PromoCodeValidator
import ru.pelnorel.android.app.domain.order.PolicyItemComparator
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.entity.PolicyContacts
import ru.pelnorel.android.app.entity.PromoCode

class DomainRulesTest {

    /**
     * One day in milliseconds, 86,400,000. The Long factor makes multiples such as 30 * day stay
     * Long.
     */
    private val day = 24 * 3600 * 1000L

    @Test
    fun promoCodeIsValidOnlyBeforeItsEndWithCodeAndDiscount() {
        val validator = PromoCodeValidator()
        val tomorrow = System.currentTimeMillis() + day
        assertTrue(validator.isValid(PromoCode("SUN", "15%", tomorrow)))
        // The same code and discount become invalid once the end time lies a day in the past.
        assertFalse(validator.isValid(PromoCode("SUN", "15%", System.currentTimeMillis() - day)))
        // A blank discount makes the code invalid even though its end is still a day ahead.
        assertFalse(validator.isValid(PromoCode("SUN", " ", tomorrow)))
        assertFalse(validator.isValid(PromoCode.createEmpty()))
    }

    @Test
    fun paymentRedirectGivesFailedOrPendingWithThePaymentId() {
        val gateway = PaymentGatewayInteractor()
        // An explicit status=Failed gives FAILED, and payment_id supplies the id "42".
        val failed = gateway.parseStatus("https://pay.example/back?status=Failed&payment_id=42")
        assertEquals(Status.FAILED, failed)
        assertEquals("42", failed.id)
        // With no status parameter, the result is PENDING, still carrying payment_id as its id.
        val pending = gateway.parseStatus("https://pay.example/back?payment_id=7")
        assertEquals(Status.PENDING, pending)
        assertEquals("7", pending.id)
        // A URL with a status but no payment_id has no payment reference.
        assertFalse(gateway.hasPaymentReference("https://pay.example/back?status=ok"))
    }

    @Test
    fun paymentRedirectWithOnlyAnOrderIdIsPendingWithThatId() {
        // When there is no payment_id, orderId supplies the id, here "77".
        val pending = PaymentGatewayInteractor().parseStatus("https://pay.example/back?orderId=77")
        assertEquals(Status.PENDING, pending)
        assertEquals("77", pending.id)
    }

    @Test
    fun policiesSortCurrentThenUpcomingThenExpired() {
        val now = System.currentTimeMillis()
        // The three periods are: ended 20 days ago, starts in 10 days, and runs from 2 days ago to
        // 2 days ahead. The input order differs from the expected one, so only a real sort passes.
        val expired = policy("expired", now - 30 * day, now - 20 * day)
        val upcoming = policy("upcoming", now + 10 * day, now + 20 * day)
        val current = policy("current", now - 2 * day, now + 2 * day)
        val sorted = listOf(expired, upcoming, current).sortedWith(PolicyItemComparator())
        assertEquals(listOf("current", "upcoming", "expired"), sorted.map { it.id })
    }

    /**
     * Builds a Policy whose only varying values are its two dates and the id, which is passed at
     * two positions. Every other argument is null, empty or false.
     */
    private fun policy(id: String, from: Long, to: Long) = Policy(
        null, Date(from), Date(to), "", "", "", id, "", id, emptyList(), PolicyContacts(), false, emptyList()
    )
}
