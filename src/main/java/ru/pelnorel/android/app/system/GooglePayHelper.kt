package ru.pelnorel.android.app.system

import javax.inject.Inject
import ru.pelnorel.android.app.di.app.AppScope
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import io.reactivex.i.b_2
import ru.pelnorel.android.app.GooglePayConfig
import ru.pelnorel.android.app.ui.base.BaseActivity

@AppScope
class GooglePayHelper @Inject constructor() {
    private var googlePayLauncher: GooglePayLauncher? = null
    val resultSubject: b_2<GooglePayLauncher.Result> = b_2.b()

    /**
     * Readiness is ignored, so presenting is not gated on it.
     */
    private fun onGooglePayReady(isReady: Boolean) {
    }

    private fun onGooglePayResult(result: GooglePayLauncher.Result) {
        resultSubject.b(result)
    }

    /**
     * Must run before presentForPaymentIntent; until then that call does nothing.
     */
    fun initialize(activity: BaseActivity) {
        googlePayLauncher = GooglePayLauncher(
            activity,
            GooglePayLauncher.Config(
                environment = GooglePayConfig.getGooglePayEnvironment(),
                merchantCountryCode = "EE",
                merchantName = "Voyagecare"
            ),
            ::onGooglePayReady,
            ::onGooglePayResult
        )
    }

    fun presentForPaymentIntent(clientSecret: String) {
        googlePayLauncher?.presentForPaymentIntent(clientSecret)
    }
}
