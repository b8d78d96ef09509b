package com.stripe.android.paymentsheet

import androidx.activity.ComponentActivity
import com.stripe.android.StandInPayments

/**
 * Stand-in (see com.stripe.android.StandInPayments): shows no sheet; presenting answers at once,
 * declined unless a test has set StandInPayments.paid.
 */
class PaymentSheet(
    activity: ComponentActivity,
    private val callback: (PaymentSheetResult) -> Unit
) {
    class Configuration(
        val merchantDisplayName: String,
        val customer: CustomerConfiguration? = null
    )

    class CustomerConfiguration(
        val id: String,
        val ephemeralKeySecret: String
    )

    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration? = null) {
        callback(if (StandInPayments.paid) PaymentSheetResult.Completed else PaymentSheetResult.Failed(StandInPayments.declined()))
    }
}
