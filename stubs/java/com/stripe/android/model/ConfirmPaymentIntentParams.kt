/*
 * Only holds the card data, client secret and setupFutureUsage, unlike Stripe's class, which also
 * turns them into the request parameters it sends.
 */
package com.stripe.android.model

/** Stand-in (see com.stripe.android.StandInPayments): what PaymentLauncher.confirm is given. */
class ConfirmPaymentIntentParams private constructor(
    val paymentMethodCreateParams: PaymentMethodCreateParams,
    val clientSecret: String
) {
    var setupFutureUsage: SetupFutureUsage? = null

    enum class SetupFutureUsage { OnSession, OffSession, Blank }

    companion object {
        @JvmStatic
        fun createWithPaymentMethodCreateParams(
            paymentMethodCreateParams: PaymentMethodCreateParams,
            clientSecret: String
        ): ConfirmPaymentIntentParams = ConfirmPaymentIntentParams(paymentMethodCreateParams, clientSecret)
    }
}
