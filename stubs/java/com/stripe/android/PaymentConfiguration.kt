/*
 * Keeps the key in memory only, unlike Stripe's class, which also saves it to shared preferences
 * so getInstance still finds it after a process restart.
 */
package com.stripe.android

import android.content.Context

/** Stand-in (see StandInPayments): keeps the publishable key it is given. */
class PaymentConfiguration private constructor(val publishableKey: String) {
    companion object {
        private var instance: PaymentConfiguration? = null

        @JvmStatic
        fun init(context: Context, publishableKey: String) {
            instance = PaymentConfiguration(publishableKey)
        }

        @JvmStatic
        fun getInstance(context: Context): PaymentConfiguration =
            instance ?: throw IllegalStateException("PaymentConfiguration was not initialized")
    }
}
