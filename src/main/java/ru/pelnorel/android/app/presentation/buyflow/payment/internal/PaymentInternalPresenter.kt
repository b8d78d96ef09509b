/*
 * Extends BasePaymentInternalPresenter, which receives the processor, the card type detector, the
 * policy id and the router. On the first view attach, unless isCardFlow is set, it asks
 * BuyFlowInteractor to request a card payment for the policy. That work runs on the io scheduler
 * and returns on the main thread, and errors are only printed. Each card state update toggles the
 * payment button and publishes the card data to the interactor.
 */
package ru.pelnorel.android.app.presentation.buyflow.payment.internal

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.base.BasePaymentInternalPresenter
import ru.pelnorel.android.app.base.PaymentView
import ru.pelnorel.android.app.data.system.CardTypeDetector
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.domain.intercom.IntercomChatManager

@InjectViewState
class PaymentInternalPresenter @Inject constructor(
    router: ScreenRouter,
    cardValidationManager: CardTypeDetector,
    private val buyInsurancePolicyInteractor: BuyFlowInteractor,
    private val intercomChatInteractor: IntercomChatManager,
    private val userInteractor: UserInteractor,
    private val credentialInteractor: SupportChatInteractor,
    private val policyId: Int,
    paymentInteractor: PaymentProcessor
) : BasePaymentInternalPresenter<PaymentView>(
    paymentInteractor,
    cardValidationManager,
    policyId,
    router
) {
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!isCardFlow) {
            buyInsurancePolicyInteractor.requestCardPayment(policyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { t -> t.printStackTrace() })
                .connect()
        }
    }

    /**
     * The button follows isCardDataValid. The card data is still emitted on every update, valid or
     * not, so policySubject subscribers also see incomplete input.
     */
    override fun updateCardState() {
        if (isCardDataValid()) {
            viewState.enablePaymentButton()
        } else {
            viewState.disablePaymentButton()
        }
        buyInsurancePolicyInteractor.policySubject.onNext(cardData)
    }

    override fun showCardForm() {
        // Nothing is displayed here. It only emits true, and any reaction is left to
        // confirmationSubject subscribers.
        buyInsurancePolicyInteractor.confirmationSubject.onNext(true)
    }
}
