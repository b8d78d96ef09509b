/*
 * Prolongation version of the internal payment presenter: when not in the card flow it starts
 * payInstallments for prolongId on first attach, and it sends card edits and the card-form request
 * to PolicyPaymentInteractor's subjects.
 */
package ru.pelnorel.android.app.presentation.prolong.pay.internal

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.base.BasePaymentInternalPresenter
import ru.pelnorel.android.app.base.PaymentView
import ru.pelnorel.android.app.data.system.CardTypeDetector
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.domain.checkout.PolicyPaymentInteractor

@InjectViewState
class PaymentInternalPresenter @Inject constructor(
    router: ScreenRouter,
    cardValidationManager: CardTypeDetector,
    private val prolongInteractor: PolicyPaymentInteractor,
    private val prolongId: Int,
    paymentInteractor: PaymentProcessor
) : BasePaymentInternalPresenter<PaymentView>(paymentInteractor, cardValidationManager, prolongId, router) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The payment call runs on the io scheduler and its result is discarded; failures are only
        // printed, and available is set to false at once, without waiting for the call.
        if (!isCardFlow) {
            prolongInteractor.payInstallments(prolongId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, Throwable::printStackTrace)
                .let(this::addDisposable)
        }
        prolongInteractor.available.onNext(false)
    }

    override fun updateCardState() {
        if (isCardDataValid()) viewState.enablePaymentButton() else viewState.disablePaymentButton()
        // cardData is pushed on every call, even when it is invalid and the button was just
        // disabled.
        prolongInteractor.paymentEvents.onNext(cardData)
    }

    override fun showCardForm() {
        prolongInteractor.submitting.onNext(true)
    }
}
