/*
 * Callback for a tap on a payment option, passing the chosen card, which may be null, and the
 * source of that card.
 */
package ru.pelnorel.android.app.ui.prolong.pay

import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.entity.PaymentCard

interface PaymentMethodClickListener {

    fun onPaymentMethodClick(card: PaymentCard?, paymentMethod: CardSource)
}
