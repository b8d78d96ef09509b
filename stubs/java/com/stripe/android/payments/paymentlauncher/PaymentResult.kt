package com.stripe.android.payments.paymentlauncher

/** Stand-in (see com.stripe.android.StandInPayments): the outcome of a card confirmation. */
sealed class PaymentResult {
    object Completed : PaymentResult()
    class Failed(val throwable: Throwable) : PaymentResult()
    object Canceled : PaymentResult()
}
