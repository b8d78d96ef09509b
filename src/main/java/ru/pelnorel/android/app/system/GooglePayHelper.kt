/*
 * Wraps a Stripe GooglePayLauncher tied to one activity and republishes each payment result on a
 * shared PublishSubject. initialize must run before presentForPaymentIntent, because until then
 * the launcher is null and presenting does nothing. When the activity is destroyed, its launcher
 * is dropped, unless a newer activity has already replaced it.
 */
package ru.pelnorel.android.app.system

import javax.inject.Inject
import ru.pelnorel.android.app.di.app.AppScope
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import io.reactivex.subjects.PublishSubject
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import ru.pelnorel.android.app.domain.payment.GooglePayConfig
import ru.pelnorel.android.app.ui.base.BaseActivity

@AppScope
class GooglePayHelper @Inject constructor() {
    private var googlePayLauncher: GooglePayLauncher? = null
    /**
     * PublishSubject does not replay, so a subscriber only sees results emitted after it
     * subscribes.
     */
    val resultSubject: PublishSubject<GooglePayLauncher.Result> = PublishSubject.create()

    private fun onGooglePayReady(isReady: Boolean) {
    }

    private fun onGooglePayResult(result: GooglePayLauncher.Result) {
        resultSubject.onNext(result)
    }

    fun initialize(activity: BaseActivity) {
        val launcher = GooglePayLauncher(
            activity,
            GooglePayLauncher.Config(
                environment = GooglePayConfig.getGooglePayEnvironment(),
                merchantCountryCode = "EE",
                merchantName = "Voyagecare"
            ),
            ::onGooglePayReady,
            ::onGooglePayResult
        )
        googlePayLauncher = launcher
        // The identity check stops a late ON_DESTROY from an old activity from clearing a launcher
        // created by a newer one.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && googlePayLauncher === launcher) googlePayLauncher = null
        })
    }

    fun presentForPaymentIntent(clientSecret: String) {
        googlePayLauncher?.presentForPaymentIntent(clientSecret)
    }
}
