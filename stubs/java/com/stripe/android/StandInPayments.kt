package com.stripe.android

/**
 * Stand-in for the Stripe SDK (a billing service, not rebuilt here): every Stripe class in stubs/
 * answers unpaid, with a declined card, unless a test sets [paid]. Only test code sets it.
 */
object StandInPayments {
    @JvmStatic
    var paid: Boolean = false

    internal fun declined() = com.stripe.android.exception.CardException(
        "Your card was declined.", code = "card_declined", declineCode = "generic_decline"
    )
}
