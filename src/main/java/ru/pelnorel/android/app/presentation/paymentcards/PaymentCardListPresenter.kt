/*
 * Loads the user's payment methods once, on the first view attach, converts them to list items and
 * shows either the list or a placeholder. Only the first emission of the interactor's stream is
 * used, so later updates are not shown. Conversion happens before the switch to the main thread.
 * Google Pay entries are dropped, and if nothing remains the no-data placeholder appears. A delete
 * request only passes the card id on to the view.
 */
package ru.pelnorel.android.app.presentation.paymentcards

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState

import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.payment.PaymentMethodInteractor
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.system.getErrorImage
import ru.pelnorel.android.app.system.getErrorMessage
import ru.pelnorel.android.app.system.getErrorTitle

@InjectViewState
class PaymentCardListPresenter @Inject constructor(
    private val router: ScreenRouter,
    private val paymentMethodInteractor: PaymentMethodInteractor,
    private val paymentDataItemConverter: PaymentCardItemConverter,
    private val resourceManager: StringResolver
) : AppPresenter<PaymentCardListView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadPaymentCards()
    }

    fun onBackClicked() {
        router.back()
    }

    /**
     * Deletes nothing here; the one-shot view command hands the id to the view.
     */
    fun onCardDeleteRequested(id: String) {
        viewState.showCardDeleted(id)
    }

    private fun loadPaymentCards() {
        // firstOrError turns the stream into a single result. An empty stream ends in onLoadFailed
        // with NoSuchElementException.
        addDisposable(
            paymentMethodInteractor.getPaymentMethods()
                .subscribeOn(Schedulers.io())
                .map(::convertPaymentCards)
                .observeOn(AndroidSchedulers.mainThread())
                .firstOrError()
                .subscribe(::onPaymentCardsLoaded, ::onLoadFailed)
        )
    }

    private fun convertPaymentCards(
        paymentCards: List<PaymentCard>
    ): List<PaymentCardItem> {
        return paymentDataItemConverter.convertItems(paymentCards)
    }

    private fun onPaymentCardsLoaded(paymentCards: List<PaymentCardItem>) {
        showCards(paymentCards)
    }

    private fun onLoadFailed(error: Throwable) {
        showLoadError(error)
    }

    private fun showCards(paymentCards: List<PaymentCardItem>) {
        // Google Pay entries are left out of the list
        val paymentCardsWithoutGooglePay = paymentCards.filter { it.cardType != CardType.GPAY }

        // hideStub shares the error tag with showErrorPlaceholder, so it replaces any queued
        // placeholder and a reattached view does not get both.
        if (paymentCardsWithoutGooglePay.isNotEmpty()) {
            viewState.showPaymentCards(paymentCardsWithoutGooglePay)
            viewState.hideStub()
        } else {
            showEmptyState()
        }
    }

    private fun showLoadError(error: Throwable) {
        error.printStackTrace()
        // Retry is hidden, and nothing reloads after a failure because loading only runs on the
        // first attach.
        viewState.showErrorPlaceholder(
            title = error.getErrorTitle(resourceManager),
            description = error.getErrorMessage(resourceManager),
            retryVisible = false,
            imageResId = error.getErrorImage()
        )
    }

    private fun showEmptyState() {
        viewState.showErrorPlaceholder(
            resourceManager.getString(R.string.error_no_data_to_show),
            resourceManager.getString(R.string.error_no_payment_methods_found),
            false,
            R.drawable.img_no_data
        )
    }
}
