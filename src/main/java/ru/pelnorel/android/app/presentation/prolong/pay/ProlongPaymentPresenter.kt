/*
 * Loads the payment methods for the prolong payment screen, shows them and keeps the selected one
 * in step with PolicyPaymentInteractor. On first attach it runs submitPayment, takes the first
 * payment-method list, converts it and appends the region options and a privacy policy item. It
 * then stores the list in methods and preselects the item at selectedIndex. selectPaymentMethod
 * later moves the selection, redraws both rows and reports the new choice to the interactor; it
 * reads methods, so the load must have finished first. Errors go to ErrorHandler along with a
 * payment-screen analytics event.
 */
package ru.pelnorel.android.app.presentation.prolong.pay

import javax.inject.Inject
import com.d.a.a_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.PaymentOptions
import ru.pelnorel.android.app.PolicyCreationScreen
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.domain.buyflow.payment.NewCard
import ru.pelnorel.android.app.domain.checkout.PolicyPaymentInteractor
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PrivacyPolicyItem
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler

@InjectViewState
class ProlongPaymentPresenter @Inject constructor(
    private val prolongInteractor: PolicyPaymentInteractor,
    private val errorHandler: ErrorHandler,
    private val paymentMethodConverter: PaymentMethodMapper,
    private val resourceManager: StringResolver,
    private val featureProvider: RegionInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val isNewPolicy: Boolean,
    private val router: ru.zenvinex.ScreenRouter
) : AppPresenter<ProlongPaymentView>() {

    /**
     * Set only on the main thread once loading succeeds. Reading it earlier throws, because it is
     * lateinit.
     */
    private lateinit var methods : List<a_2>

    /**
     * Starts at 0, so the first entry is preselected if it is a PaymentMethodItem.
     */
    private var selectedIndex = 0

    override fun attachView(view: ProlongPaymentView?) {
        super.attachView(view)
        // Runs on every attach, not just the first one.
        prolongInteractor.setLoading(true)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Runs once per presenter. It shows the current promo code, then listens for changes to
        // it.
        loadPaymentMethods()
        viewState.showPromoCode(prolongInteractor.promoCode)
        prolongInteractor.observePromoCodeChange(
            { promoCode -> viewState.showPromoCode(promoCode) },
            { error -> reportError(error) })
    }

    fun selectPaymentMethod(card: PaymentCard?, paymentMethod: CardSource) {
        // Matches on both card and source, so entries without a card are told apart by their
        // CardSource.
        val index = methods
            .filterIsInstance<PaymentMethodItem>()
            .indexOfFirst { item -> item.item == card && item.paymentMethod == paymentMethod }
        // Picking the current item again does nothing, so the view and interactor get no repeat
        // calls.
        if (index == selectedIndex) return

        (methods[selectedIndex] as? PaymentMethodItem)?.selected = false
        viewState.notifyItemChanged(selectedIndex)

        selectedIndex = index
        (methods[selectedIndex] as? PaymentMethodItem)?.selected = true
        viewState.notifyItemChanged(selectedIndex)
        (methods[selectedIndex] as? PaymentMethodItem)?.let { method ->
            prolongInteractor.paymentDone
                .onNext(method.paymentMethod !is NewCard)
            prolongInteractor.selectPaymentMethod(method.item, method.paymentMethod)
        }
    }

    fun showAddCard() {
        viewState.showAddCard()
    }

    fun pay() {
        prolongInteractor.resetPayment()
    }

    private fun loadPaymentMethods() {
        // submitPayment must complete before the methods are read. firstOrError takes only the
        // first emitted list. The loading indicator is hidden in doFinally after success, error or
        // disposal.
        addDisposable(
            prolongInteractor
                .submitPayment()
                .subscribeOn(Schedulers.io())
                .andThen(prolongInteractor.paymentMethods)
                .observeOn(Schedulers.computation())
                .firstOrError()
                .map(paymentMethodConverter::convertAll)
                .map(List<a_2>::toMutableList)
                .map { list ->
                    list.addAll(
                        PaymentOptions.createPaymentOptions(
                            featureProvider.isNonRussianRegion(),
                            resourceManager
                        )
                    )
                    // The privacy policy item always goes last, after the cards and the region
                    // options.
                    list.add(PrivacyPolicyItem())
                    list
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // Must be stored before the next doOnSuccess, which reads methods.
                    methods = it
                }
                .doOnSuccess {
                    (methods[selectedIndex] as? PaymentMethodItem)?.let { method ->
                        method.selected = true
                        prolongInteractor.paymentDone
                            .onNext(method.paymentMethod !is NewCard)
                        prolongInteractor.selectPaymentMethod(method.item, method.paymentMethod)
                    }
                }
                .doOnSubscribe {
                    viewState.setLoading(true)
                }
                .doFinally {
                    viewState.setLoading(false)
                }
                .subscribe(
                    Consumer(this::renderMethods),
                    { error -> reportError(error) })
        )
    }

    private fun renderMethods(methods: List<a_2>) {
        viewState.showPaymentMethods(methods)
    }

    private fun reportError(error: Throwable) {
        val errorEvent = analyticsInteractor
            .buildPolicyEventName(PolicyCreationScreen.PAYMENT, false, isNewPolicy)
        // The analytics event is built with false for this failure, and the handler's callback
        // does nothing.
        errorHandler.handleError(error, errorEvent) { _, _ -> }
    }
}
