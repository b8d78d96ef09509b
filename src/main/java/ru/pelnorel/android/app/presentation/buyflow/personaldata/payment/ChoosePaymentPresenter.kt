/*
 * Loads the payment methods for the payment choice screen and stores the user's choice in the
 * buy-flow interactor. On first attach it takes the first emission of the payment methods on the
 * io scheduler and maps it to items. It then appends options that depend on whether the region is
 * non-Russian. On the main thread it marks the item matching the interactor's current details and
 * method as selected, then shows the list. Load errors go to ErrorHandler under a screen key, and
 * the subscription is registered through addDisposable.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata.payment

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState

import ru.pelnorel.android.app.PaymentOptions
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.AvailableCard
import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.domain.buyflow.payment.NoCard
import ru.pelnorel.android.app.domain.payment.PaymentMethodInteractor
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.entity.isFlowSevenCard
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.presentation.prolong.pay.PaymentMethodItem
import ru.pelnorel.android.app.presentation.prolong.pay.PaymentMethodMapper

@InjectViewState
class ChoosePaymentPresenter @Inject constructor(
    private val paymentMethodInteractor: PaymentMethodInteractor,
    private val paymentMethodConverter: PaymentMethodMapper,
    private val errorHandler: ErrorHandler,
    private val buyInsurancePolicyInteractor: BuyFlowInteractor,
    private val resourceManager: StringResolver,
    private val featureProvider: RegionInteractor
) : AppPresenter<PaymentMethodsView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val disposable = paymentMethodInteractor
            .getPaymentMethods()
            .subscribeOn(Schedulers.io())
            .firstOrError()
            .map { paymentMethods -> paymentMethodConverter.convertAll(paymentMethods) }
            .map { paymentMethods -> paymentMethods + PaymentOptions.createPaymentOptions(featureProvider.isNonRussianRegion(), resourceManager) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { showPaymentMethods(it) },
                { handleLoadError(it) }
            )

        addDisposable(disposable)
    }

    /**
     * A non-null card replaces the given method: card type "gpay" maps to NoCard and any other
     * card to AvailableCard carrying isFlowSevenCard. A null card keeps paymentMethod as passed.
     */
    fun selectPaymentMethod(card: PaymentCard?, paymentMethod: CardSource) {
        var source = paymentMethod
        if (card != null) {
            source = if (card.cardType == "gpay") {
                NoCard
            } else {
                AvailableCard(card.isFlowSevenCard())
            }
        }
        buyInsurancePolicyInteractor.setPaymentMethod(source, card)
    }

    private fun handleLoadError(e: Throwable) {
        // The callback ignores both of its arguments.
        errorHandler.handleError(e, "s_payment_methods", { t1, t2 -> })
    }

    private fun showPaymentMethods(paymentMethods: List<PaymentMethodItem>) {
        // Both the item and its method must equal the interactor's values; only the first match is
        // selected, and none is selected if nothing matches.
        paymentMethods.firstOrNull { item ->
            item.item == buyInsurancePolicyInteractor.paymentDetails &&
                    item.paymentMethod == buyInsurancePolicyInteractor.paymentMethod
        }?.selected = true

        viewState.showMethods(paymentMethods)
    }
}
