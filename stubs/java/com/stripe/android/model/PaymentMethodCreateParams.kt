package com.stripe.android.model

/** Stand-in (see com.stripe.android.StandInPayments): the card data a payment is confirmed with. */
class PaymentMethodCreateParams private constructor(val card: Card) {

    class Card(
        val number: String? = null,
        val expiryMonth: Int? = null,
        val expiryYear: Int? = null,
        val cvc: String? = null
    )

    companion object {
        @JvmStatic
        fun create(card: Card): PaymentMethodCreateParams = PaymentMethodCreateParams(card)
    }
}
