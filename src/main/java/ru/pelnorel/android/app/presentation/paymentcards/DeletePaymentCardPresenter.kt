/*
 * Deletes one payment card, whose id is injected, and reports progress, success or failure to its
 * view. Attaching a view logs the screen-open analytics event. deletePaymentCard runs the removal
 * on the IO scheduler and delivers results on the main thread. Progress shows as soon as the
 * subscription starts. Errors go through the shared error handler, which supplies the title and
 * description the view shows.
 */
package ru.pelnorel.android.app.presentation.paymentcards

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState

import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.payment.PaymentMethodInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler

@InjectViewState
class DeletePaymentCardPresenter @Inject constructor(
    private val paymentMethodInteractor: PaymentMethodInteractor,
    private val paymentCardId: String,
    private val errorHandler: ErrorHandler,
    private val analyticsInteractor: AnalyticsInteractor
) : AppPresenter<DeletePaymentCardView>() {

    override fun attachView(view: DeletePaymentCardView) {
        super.attachView(view)
        // Runs on every attach, not only the first, so a reattached view logs the event again.
        analyticsInteractor.trackScreenOpened("s_remove_payment_method")
    }

    fun deletePaymentCard() {
        // Handed to addDisposable, and each call starts a new removal request.
        addDisposable(
            paymentMethodInteractor.removePaymentMethod(paymentCardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(::onDeleteStarted)
                .subscribe(::onDeleteSucceeded, ::onDeleteFailed)
        )
    }

    private fun onDeleteStarted(disposable: Disposable) {
        viewState.showDeleteProgress()
    }

    private fun onDeleteSucceeded() {
        viewState.onCardDeleted()
    }

    private fun onDeleteFailed(error: Throwable) {
        showDeleteError(error)
    }

    private fun showDeleteError(error: Throwable) {
        errorHandler.handleError(error, "s_remove_payment_method") { title, description ->
            viewState.showError(title, description)
        }
    }

}
