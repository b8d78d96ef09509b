package com.stripe.android.payments.paymentlauncher

import androidx.fragment.app.Fragment
import com.stripe.android.StandInPayments
import com.stripe.android.model.ConfirmPaymentIntentParams

/**
 * Stand-in (see com.stripe.android.StandInPayments): confirms a card payment without a network;
 * the answer is a declined card unless a test has set StandInPayments.paid.
 */
class PaymentLauncher private constructor(private val callback: (PaymentResult) -> Unit) {

    fun confirm(params: ConfirmPaymentIntentParams) {
        callback(if (StandInPayments.paid) PaymentResult.Completed else PaymentResult.Failed(StandInPayments.declined()))
    }

    companion object {
        @JvmStatic
        fun create(
            fragment: Fragment,
            publishableKey: String,
            stripeAccountId: String? = null,
            callback: (PaymentResult) -> Unit
        ): PaymentLauncher = PaymentLauncher(callback)
    }
}
