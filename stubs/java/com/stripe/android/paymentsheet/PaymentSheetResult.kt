package com.stripe.android.paymentsheet

/** Stand-in (see com.stripe.android.StandInPayments): the outcome of the payment sheet. */
sealed class PaymentSheetResult {
    object Completed : PaymentSheetResult()
    object Canceled : PaymentSheetResult()
    class Failed(val error: Throwable) : PaymentSheetResult()
}
