package com.stripe.android.googlepaylauncher

import androidx.activity.ComponentActivity
import com.stripe.android.StandInPayments

/**
 * Stand-in (see com.stripe.android.StandInPayments): Google Pay is reported not ready; a payment
 * presented anyway is declined unless a test has set StandInPayments.paid.
 */
class GooglePayLauncher(
    activity: ComponentActivity,
    val config: Config,
    readyCallback: (Boolean) -> Unit,
    private val resultCallback: (Result) -> Unit
) {
    init {
        readyCallback(StandInPayments.paid)
    }

    class Config(
        val environment: GooglePayEnvironment,
        val merchantCountryCode: String,
        val merchantName: String
    )

    sealed class Result {
        object Completed : Result()
        class Failed(val error: Throwable) : Result()
        object Canceled : Result()
    }

    fun presentForPaymentIntent(clientSecret: String) {
        resultCallback(if (StandInPayments.paid) Result.Completed else Result.Failed(StandInPayments.declined()))
    }
}
