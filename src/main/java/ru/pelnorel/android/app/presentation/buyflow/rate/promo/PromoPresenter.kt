/*
 * Drives the promo-code screen. On first attach it fills the view with the payment processor's
 * paymentMethodId. Each edit updates the apply button, and a submit sends the code to the coupon
 * interactor on an io thread. The result comes back on the main thread: success is shown, or the
 * error goes to the error handler. Loading is switched on at submit and off in doFinally, so it
 * ends whichever way the request finishes.
 */
package ru.pelnorel.android.app.presentation.buyflow.rate.promo

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.data.exception.PaymentDeclinedException
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.CouponInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler

@InjectViewState
class PromoPresenter @Inject constructor(
    private val checkPromoInterface: CouponInteractor,
    private val paymentInteractor: PaymentProcessor,
    private val errorHandler: ErrorHandler,
    private val analyticsInteractor: AnalyticsInteractor
) : AppPresenter<PromoView>() {

    /**
     * Runs once per presenter, so the prefill is pushed only once; Moxy's view state replays it to
     * views that attach later.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showPromoCode(paymentInteractor.paymentMethodId)
    }

    /**
     * Runs on each attach, unlike onFirstViewAttach, so the screen event is tracked every time a
     * view comes back.
     */
    override fun attachView(view: PromoView?) {
        super.attachView(view)
        analyticsInteractor.trackScreen("s_promocode")
    }

    /**
     * The apply button is disabled before the request, so it cannot start a second submit while
     * this one runs.
     */
    fun submitPromoCode(promocode: String) {
        viewState.setLoading(true)
        viewState.setApplyEnabled(false)
        checkPromoCode(promocode)
    }

    /**
     * Calls showPromoError on every edit, then enables apply only for non-empty text; for example,
     * "" disables it and "A" enables it.
     */
    fun onPromoCodeChanged(promocode: String) {
        viewState.showPromoError()
        if (promocode.isEmpty()) {
            viewState.setApplyEnabled(false)
        } else {
            viewState.setApplyEnabled(true)
        }
    }

    private fun checkPromoCode(promocode: String) {
        addDisposable(checkPromoInterface.applyCoupon(promocode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.setLoading(false) }
            .subscribe({
                viewState.showPromoSuccess()
            }, {
                // A declined payment keeps apply disabled, while any other error re-enables it so
                // the same code can be retried.
                viewState.setApplyEnabled(it !is PaymentDeclinedException)
                // The handler's first lambda argument is ignored; only the message string reaches
                // the view.
                errorHandler.handleError(it, "s_promocode") { _, s -> viewState.showErrorMessage(s) }
            })
        )
    }
}
