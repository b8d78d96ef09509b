package com.stripe.android.exception

/** Stand-in (see com.stripe.android.StandInPayments): a card refused with Stripe's codes. */
class CardException(
    message: String?,
    val code: String? = null,
    val declineCode: String? = null,
    val param: String? = null
) : Exception(message)
