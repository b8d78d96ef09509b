/*
 * Runs the policy prolongation flow: a dates step followed by payment steps, with `currentStep`
 * indexing both `prolongSteps` and the `stepItems` shown in the step bar. The first attach loads
 * the policy and subscribes to interactor streams for validation, price, payment method, promo
 * code and payment results. `onPayClicked` picks a payment path from the current `paymentMethod`
 * and step. Results from the card launcher or the Google Pay launcher come back through subjects
 * and lead to `sendPaymentRequest`, which ends by showing the policy number. `attachView` resumes
 * a payment that was left in progress, and `isGooglePayAvailable` sets the step count passed to
 * every payment call.
 */
package ru.pelnorel.android.app.presentation.prolong

import javax.inject.Inject
import javax.inject.Named
import android.graphics.Bitmap
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.payments.paymentlauncher.PaymentResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.PolicyCreationScreen
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.exception.CardAuthenticationException
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.domain.buyflow.payment.AvailableCard
import ru.pelnorel.android.app.domain.buyflow.payment.InAppPayment
import ru.pelnorel.android.app.domain.buyflow.payment.NewCard
import ru.pelnorel.android.app.domain.buyflow.payment.NoCard
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.domain.buyflow.payment.isForeignCard
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor
import ru.pelnorel.android.app.domain.checkout.PolicyPaymentInteractor
import ru.pelnorel.android.app.domain.intercom.IntercomChatManager
import ru.pelnorel.android.app.entity.CardInfo
import ru.pelnorel.android.app.entity.PaymentInfo
import ru.pelnorel.android.app.entity.PaymentProgress
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.entity.PromoCode
import ru.pelnorel.android.app.presentation.buyflow.StepModel
import ru.pelnorel.android.app.presentation.buyflow.StepNameModel
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.presentation.promocode.PromoCodeFacade
import ru.pelnorel.android.app.system.GooglePayHelper
import ru.pelnorel.android.app.system.getErrorImage
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel
import ru.pelnorel.android.app.extensions.dottedDatePattern
import java.util.Locale

/**
 * `isSingleStep` changes which step triggers payment in `onPayClicked` and is passed to analytics
 * and error event names.
 */
@InjectViewState
class ProlongPresenter @Inject constructor(
    private val prolongInteractor: PolicyPaymentInteractor,
    private val rootRouter: ScreenRouter,
    @Named("flow") private val router: ScreenRouter,
    private val prolongSteps: List<StepModel>,
    private val dateFormatter: DateRangeFormatter,
    private val resourceManager: StringResolver,
    private val googlePayManager: GooglePayHelper,
    private val errorHandler: ErrorHandler,
    private val analyticsInteractor: AnalyticsInteractor,
    private val isSingleStep: Boolean,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val promoCodeDelegate: PromoCodeFacade,
    private val paymentInteractor: PaymentProcessor,
    private val featureProvider: RegionInteractor,
    private val userInteractor: UserInteractor,
    private val intercomChatInteractor: IntercomChatManager,
    private val credentialInteractor: SupportChatInteractor
) : AppPresenter<ProlongCalendarView>() {

    // ── private fields ────────────────────────────────────────────────────────
    private var currentStep: Int = 0
    private var canProceed: Boolean = false
    private var totalAmount: Float = 0f
    /**
     * Starts as a new card and is replaced by `observePaymentMethod`. Both the branch in
     * `onPayClicked` and `isGooglePayAvailable` (through `isForeignCard`) read it, so the step
     * count can change when the method changes.
     */
    private var paymentMethod: CardSource = NewCard(featureProvider.isNonRussianRegion())

    // ── view state model ─────────────────────────────────────────────────────

    private val stepItems: List<StepNameModel> = prolongSteps.map {
        StepNameModel(
            resourceManager.getString(it.stepTitle),
            prolongSteps.indexOf(it) == prolongSteps.lastIndex,
            prolongSteps.indexOf(it) == currentStep
        )
    }

    /**
     * Runs once per presenter. The view gets the step list before `loadPolicy` replaces the flow
     * screen, and analytics records step 0.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.setDays(stepItems)
        loadPolicy()
        observeValidation()
        observeCurrency()
        observePaymentMethod()
        trackCurrentStep()

        // Shows any promo code that is already valid. The stream below repeats this on every promo
        // change.
        updatePromo()

        addDisposable(
            promoCodeInteractor.getPromoCodeStream()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updatePromo()
                }
        )

        // Two separate subscriptions to `available`: this one toggles the payment button, and the
        // next one trims or restores the last step in the step bar.
        addDisposable(prolongInteractor.available.subscribe { viewState.setPaymentButton(it, true) })
        addDisposable(prolongInteractor.available.subscribe {
            updateSteps(it)
        })
        addDisposable(prolongInteractor.paymentEvents.subscribe())
        addDisposable(
            prolongInteractor.paymentDone.doOnNext { viewState.setPaymentButton(it, true) }.subscribe()
        )
        // Card confirmation results and Google Pay results arrive on these subjects, not as return
        // values of the calls that start them.
        addDisposable(paymentInteractor.resultSubject.doOnNext { handlePaymentResult(it) }
            .subscribe())
        addDisposable(googlePayManager.resultSubject.doOnNext { handleGooglePayResult(it) }
            .subscribe())
        // A submit emission takes the same path as a tap on the pay button.
        addDisposable(prolongInteractor.submitting.doOnNext { onPayClicked() }.subscribe())
    }

    /**
     * Runs on every attach, including re-attach after the view is recreated, so a payment still
     * marked in progress is finished here. A confirmed payment only needs its result loaded.
     * Otherwise the payment is sent again: `sendPayment` with `paid` true when Google Pay is
     * available, else `startPayment`.
     */
    override fun attachView(view: ProlongCalendarView?) {
        super.attachView(view)

        if (prolongInteractor.paymentProgress == PaymentProgress.IN_PROGRESS) {
            if (paymentInteractor.confirmed) {
                addDisposable(
                    prolongInteractor.loadPaymentResult()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { viewState.setLoading(true) }
                        .doOnEvent { _, _ -> viewState.setLoading(false) }
                        .doOnSuccess { showPolicyNumber(it.policy.policyNumber) }
                        .subscribe(
                            {
                            }, { handleError(it) }
                        )
                )
            } else {
                if (isGooglePayAvailable()) {
                    addDisposable(
                        prolongInteractor.sendPayment(
                            true,
                            getStepsCount(),
                            false
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { viewState.setLoading(true) }
                            .doOnEvent { _, _ -> viewState.setLoading(false) }
                            .subscribe(
                                {
                                    showPolicyNumber(it.policyNumber)
                                }, { handleError(it) })
                    )
                } else {
                    addDisposable(
                        prolongInteractor.startPayment(false, getStepsCount())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { viewState.setLoading(true) }
                            .doOnEvent { _, _ -> viewState.setLoading(false) }
                            .subscribe(
                                {
                                    showPolicyNumber(it.policy.policyNumber)
                                }, { handleError(it) })
                    )
                }
            }
        } else if (prolongInteractor.paymentProgress == PaymentProgress.FAILED) {
            // A failed payment goes through `handleError` with a non-card exception, so the
            // generic error message is shown, not card authentication.
            handleError(IllegalArgumentException("payment id is null"))
        }
    }

    /**
     * The value is always stored, but only steps 2 and later forward it to the view's next button.
     */
    fun setCanProceed(can: Boolean) {
        canProceed = can

        if (currentStep >= 2) {
            viewState.setNextEnabled(can)
        }
    }


    /**
     * With shouldHandleResult the policy number comes straight from sendPayment. Otherwise a
     * second startPayment call supplies it. Loading is cleared here on sendPayment failure, on a
     * directly handled result, or when the chained call ends.
     */
    private fun sendPaymentRequest(shouldHandleResult: Boolean, paid: Boolean = false, googlePay: Boolean = false) {
        // Loading is never switched on here. Each caller turns it on first
        // (`sendPaymentRequestFromResult`, or the `doOnSubscribe` of `requestCardToken` or
        // `startInAppPayment`) and relies on this method to clear it.
        addDisposable(
            prolongInteractor.sendPayment(paid, getStepsCount(), googlePay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (shouldHandleResult) {
                        viewState.setLoading(false)
                        showPolicyNumber(it.policyNumber)
                    } else {
                        addDisposable(
                            prolongInteractor.startPayment(false, getStepsCount())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnEvent { _, _ -> viewState.setLoading(false) }
                                .subscribe({
                                    showPolicyNumber(it.policy.policyNumber)
                                }, { handleError(it) })
                        )
                    }
                }, {
                    viewState.setLoading(false)
                    handleError(it)
                })
        )
    }

    /**
     * With `shouldCancel` only the progress is hidden and the step does not change. On step 0 the
     * whole flow is left through the root router. Step 2 goes back to step 1 and keeps the payment
     * layout. Any other step moves back one and rebuilds the dates layout; for example, step 1
     * becomes step 0, the dates step, where `updatePromo` can show the promo again.
     */
    fun goBack(shouldCancel: Boolean) {
        if (shouldCancel) {
            viewState.hideProgress()
            return
        }
        if (currentStep == 0) {
            rootRouter.back()
            return
        }

        when (currentStep) {
            2 -> {
                currentStep--
                router.back()
                trackCurrentStep()
                refreshSteps()
                viewState.setSelectedIndex(currentStep, false)
            }
            else -> {
                currentStep--
                router.back()
                showDatesStep()
                trackCurrentStep()
                updatePromo()
            }
        }

    }

    fun exit() {
        rootRouter.back()
    }

    /**
     * The counter is incremented before the arguments are built, so `proceedToStep` indexes the
     * new step.
     */
    fun goNext() {
        currentStep++

        val params = createPolicyStepArgs()
        proceedToStep(params)
    }

    /**
     * Always switches to the payment layout and hides the promo row, because only step 0 shows
     * dates and promo.
     */
    private fun proceedToStep(paymentInfo: PaymentInfo) {
        val step = prolongSteps[currentStep]
        router.forward(step.stepScreenName, paymentInfo)
        showPaymentStep()
        trackCurrentStep()
        viewState.showPromoCode(false, "")

    }


    /**
     * Branches are tested top to bottom and the first match wins. For example, with a new card on
     * step 1 and Google Pay available, the payment sheet is requested; without Google Pay it moves
     * to the next step; on step 2, or on step 1 in single-step mode, it pays with the entered
     * card. An `AvailableCard` method matches no branch, and the call does nothing.
     */
    fun onPayClicked() {
        when {
            paymentMethod is InAppPayment -> {
                startInAppPayment()
            }
            paymentMethod is NewCard && (currentStep == 2 || (isSingleStep && currentStep == 1)) -> {
                payWithSavedCard()
            }
            paymentMethod is NewCard && ((currentStep == 1 || (isSingleStep && currentStep != 2)) && isGooglePayAvailable()) -> {
                requestPaymentSheet()
            }
            paymentMethod is NewCard && currentStep != 2 -> {
                goNext()
            }
            paymentMethod is NoCard -> {
                payInApp()
            }
        }
    }


    fun setPaymentMethodBitmap(bitmap: Bitmap) {
        prolongInteractor.attachReceipt(bitmap)
    }


    fun returnBuyFlowResult() {
        rootRouter.forward("buy_flow_step_result")
    }


    /**
     * The screen-open event is tracked right away and does not wait for the policy to load.
     */
    fun openPolicySummary() {
        addDisposable(prolongInteractor.loadPolicy().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { policy ->
                viewState.showSummary(
                    buildSummaryItems(policy)
                )
            })

        analyticsInteractor.trackScreenOpened("s_policy_summary")
    }

    /**
     * Promo details are shown only for a code the interactor reports as valid. Otherwise
     * `updatePromo` runs, which hides the promo row.
     */
    fun applyPromoCode() {
        val promoCode: PromoCode? =
            if (promoCodeInteractor.isPromoCodeValid()) promoCodeInteractor.getCurrentPromoCode() else null
        if (promoCode == null) {
            updatePromo()
        } else {
            viewState.showPromoCodeDetails(promoCode.promo, promoCode.discount, promoCode.validUntil - 1000)
        }
    }

    /**
     * A token supplied from outside is applied to the policy. Loading covers the call, and success
     * shows the policy number.
     */
    fun handlePaymentToken(token: String) {
        addDisposable(
            prolongInteractor.applyToken(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    viewState.setLoading(true)
                }
                .doOnEvent { _, _ -> viewState.setLoading(false) }
                .subscribe(
                    {
                        showPolicyNumber(
                            it.policyNumber
                        )
                    },
                    {
                        handleError(
                            it
                        )
                    })
        )
    }

    /**
     * The promo code is copied to the interactor whenever it is valid, even on later steps. It is
     * displayed only on step 0 and only if the code itself reports valid.
     */
    private fun updatePromo() {
        val isValid = promoCodeInteractor.isPromoCodeValid()
        if (isValid) {
            val code = promoCodeInteractor.getCurrentPromoCode()
            prolongInteractor.promoCode = code.promo
            viewState.showPromoCode(currentStep < 1 && code.isValid(), promoCodeDelegate.formatPromoCode(code))
        } else {
            viewState.showPromoCode(false, "")
        }
    }

    /**
     * Only `Completed` continues to the payment request. `Canceled` is ignored, and `Failed` shows
     * a card error.
     */
    private fun handlePaymentResult(paymentResult: PaymentResult) {
        if (paymentResult is PaymentResult.Canceled) {
            // Payment canceled
        } else if (paymentResult is PaymentResult.Failed) {
            showPaymentError(paymentResult.throwable)
        } else if (paymentResult is PaymentResult.Completed) {
            sendPaymentRequestFromResult(false)
        }
    }

    private fun handleGooglePayResult(googlePayResult: GooglePayLauncher.Result) {
        if (googlePayResult is GooglePayLauncher.Result.Canceled) {
            // Payment canceled
        } else if (googlePayResult is GooglePayLauncher.Result.Failed) {
            showPaymentError(googlePayResult.error)
        } else if (googlePayResult is GooglePayLauncher.Result.Completed) {
            sendPaymentRequestFromResult(true)
        }
    }

    /**
     * Passes `shouldHandleResult` and `paid` as true, so the policy number comes straight from
     * `sendPayment` without a second `startPayment`.
     */
    private fun sendPaymentRequestFromResult(isGooglePay: Boolean) {
        viewState.setLoading(true)
        sendPaymentRequest(true, true, isGooglePay)
    }

    /**
     * Uses the card-specific handler, so a `CardAuthenticationException` here shows a message,
     * unlike in `handleError`.
     */
    private fun showPaymentError(b: Throwable) {
        viewState.setLoading(false)

        val screen = screenForStep(currentStep)

        errorHandler.handleCardError(
            b,
            analyticsInteractor.buildPolicyEventName(
                screen,
                false,
                isSingleStep
            )
        ) { title, message ->
            viewState.showMessage(title, message, b.getErrorImage())
        }
    }

    private fun loadPolicy() {
        addDisposable(prolongInteractor.loadPolicy().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                showPolicy(it)
            }, {
                // Any policy load failure calls the root router's back() instead of showing an error.
                rootRouter.back()
            }))
    }

    /**
     * Replaces the flow screen with the current step's screen. That screen's name,
     * "prolong_flow_date" or another, decides between the dates layout and the payment layout.
     */
    private fun showPolicy(policy: Policy) {
        viewState.setTravellers(formatTravellerNames(policy.travellers))
        viewState.setStartText(policy.region ?: "")
        viewState.showCountryImage(policy.countryImgUrl)


        router.replace(prolongSteps[currentStep].stepScreenName)
        if (prolongSteps[currentStep].stepScreenName == "prolong_flow_date") {
            showDatesStep()

        } else {
            showPaymentStep()

        }
    }

    /**
     * The latest payment details are read from `paymentEvents`; when there are none, nothing
     * happens. The holder name is written onto that shared `CardInfo` from the first traveller's
     * name and surname, with a fixed fallback when there is no policy or no traveller.
     */
    private fun payWithSavedCard() {
        val paymentDetails = prolongInteractor.paymentEvents.value


        if (paymentDetails != null) {
            val policy = prolongInteractor.policy
            val travellerName = policy?.travellers?.firstOrNull()?.let {
                "${it.name} ${it.surname}"
            } ?: "Ivan Ivanov"
            if (isGooglePayAvailable()) {
                paymentDetails.holderName = travellerName
                payInAppWithCard(paymentDetails)
            } else {
                paymentDetails.holderName = travellerName
                requestCardToken(paymentDetails)
            }
        }
    }

    /**
     * Loading is switched on here. The card goes to the payment processor through `cardSubject`,
     * and the outcome returns later through `resultSubject` to `handlePaymentResult`.
     */
    private fun payInAppWithCard(cardInfo: CardInfo) {
        viewState.setLoading(true)
        val cardParams = PaymentMethodCreateParams.Card(
            cardInfo.cardNumber,
            cardInfo.expirationMonth,
            cardInfo.expirationYear,
            cardInfo.cvv
        )

        paymentInteractor.cardSubject.onNext(cardParams)
    }

    /**
     * Uses the pay-button progress instead of the full loading state. On success a new card moves
     * on to the next step, while `NoCard` sets up Google Pay and presents it for the processor's
     * client secret. Other method types do nothing.
     */
    private fun requestPaymentSheet() {
        addDisposable(
            prolongInteractor.payInstallments(getStepsCount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setPayProgress(true) }
                .doFinally { viewState.setPayProgress(false) }
                .subscribe({
                    val method = paymentMethod
                    if (method is NewCard) {
                        goNext()
                    } else if (method is NoCard) {
                        viewState.setupGooglePay(paymentInteractor.paymentDetailsIssuer)
                        googlePayManager.presentForPaymentIntent(paymentInteractor.clientSecret)
                    }
                }, {
                    handleError(it)
                })
        )
    }

    /**
     * The card is tokenised first. The token, card number and encrypted CVV are stored on the
     * processor before `sendPaymentRequest(false)` chains a `startPayment` call. Errors are
     * handled in `doOnError`, so the subscriber's own handlers are empty.
     */
    private fun requestCardToken(cardInfo: CardInfo) {
        addDisposable(
            paymentInteractor.requestCardToken(cardInfo, getStepsCount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setLoading(true) }
                .doOnSuccess { cardToken ->
                    paymentInteractor.setCardData(cardToken.token, cardInfo.cardNumber, cardToken.encryptedCvv)
                    sendPaymentRequest(false)
                }
                .doOnError {
                    it.printStackTrace()
                    viewState.setLoading(false)
                    handleError(it)
                }
                .subscribe({}, {})
        )
    }

    /**
     * After installments are set up, Google Pay availability chooses between a paid
     * `sendPaymentRequest` and `startPayment(true)`. On error, loading is cleared in `doOnError`
     * before `handleError` runs.
     */
    private fun startInAppPayment() {
        addDisposable(
            prolongInteractor.payInstallments(getStepsCount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setLoading(true) }
                .doOnError { viewState.setLoading(false) }
                .subscribe({
                    if (isGooglePayAvailable()) {
                        sendPaymentRequest(true, true)
                    } else {
                        addDisposable(
                            prolongInteractor.startPayment(true, getStepsCount())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnEvent { _, _ -> viewState.setLoading(false) }
                                .subscribe({
                                    showPolicyNumber(it.policy.policyNumber)
                                }, { handleError(it) })
                        )
                    }
                }, { handleError(it) })
        )
    }

    private fun payInApp() {
        requestPaymentSheet()
    }

    /**
     * The number is shown with a prefix, for example "123" becomes "№ 123".
     */
    private fun showPolicyNumber(policyNumber: String) {
        viewState.setErrorText("№ $policyNumber")
    }


    /**
     * An error from the validation stream disables the end-date control instead of showing a
     * message.
     */
    private fun observeValidation() {
        addDisposable(
            prolongInteractor.observeNextStepAvailable({
                viewState.setEndEnabled(it)
            }, {
                viewState.setEndEnabled(false)
            })
        )

    }


    /**
     * Every price change also enables the payment button. Errors are ignored.
     */
    private fun observeCurrency() {
        addDisposable(
            prolongInteractor.observePriceChange({ oldPrice, price, currency ->
                updateAmount(oldPrice, price, currency)
                viewState.setPaymentButton(true, true)
            }, { })
        )
    }

    /**
     * A starting price that differs from the total shows a range; for example, 120 then 100 shows
     * the range from 100 with 120 as the start. A null or equal start shows the single price.
     */
    private fun updateAmount(start: Float?, total: Float, currency: String) {
        totalAmount = total
        if (start != null && start != total) {
            viewState.setPriceRange(total, currency, start)
        } else {
            viewState.setPrice(total, currency)
        }
    }

    /**
     * Besides storing the method, this sets the action label: in-app for `InAppPayment`, `NoCard`
     * and `AvailableCard`, and web for `NewCard`.
     */
    private fun observePaymentMethod() {
        addDisposable(
            prolongInteractor.observePaymentMethodChange({
                this.paymentMethod = it
                val action = when (it) {
                    is InAppPayment, NoCard, is AvailableCard -> resourceManager.getString(R.string.payments_action_pay_in_app)
                    is NewCard -> resourceManager.getString(R.string.payments_action_pay_web)
                }

                viewState.setInfoText(action)
            }, { })
        )
    }

    private fun refreshSteps() {
        stepItems.forEachIndexed { index, stepModel ->
            stepModel.isCurrent = currentStep == index
        }
        viewState.notifyStepsChanged()
    }

    /**
     * Needs at least two step items. When a card is available, the second-to-last step is marked
     * last and the final step is hidden; for example, with 3 steps, indices 0 and 1 are shown and
     * 1 is last. Otherwise only the final index is last and all steps are shown.
     */
    private fun updateSteps(isAvailableCard: Boolean) {
        if (isAvailableCard) {
            stepItems[stepItems.size - 2].isLast = true
            viewState.notifyStepChanged(stepItems.size - 2)
            viewState.showSteps(stepItems.subList(0, stepItems.size - 1))
        } else {
            stepItems.forEachIndexed { index, stepModel ->
                stepModel.isLast = index == stepItems.size - 1
            }
            viewState.notifyStepChanged(stepItems.size - 2)
            viewState.showSteps(stepItems)
        }
    }

    /**
     * The end control is enabled only when an end date is already chosen and the flow is not
     * single-step. The payment button is hidden on this step.
     */
    private fun showDatesStep() {
        viewState.clearDates()
        viewState.setPeriodText(animate = false)
        viewState.setEndEnabled(prolongInteractor.getEndDate() != null && !isSingleStep)
        refreshSteps()
        viewState.setSelectedIndex(currentStep, false)
        viewState.setPaymentButton(false, true)
        viewState.setRangeMode(false)
    }

    /**
     * The period text runs from the policy's default end date to the chosen end date and is
     * animated. Range mode is switched on here, and `showDatesStep` switches it off.
     */
    private fun showPaymentStep() {
        val formattedDate =
            dateFormatter.formatDateRange(prolongInteractor.defaultEndDate, prolongInteractor.getEndDate())
        viewState.setPeriodText(formattedDate, true)

        viewState.setEndEnabled(false)
        refreshSteps()
        viewState.setSelectedIndex(currentStep, true)
        viewState.setRangeMode(true)
    }


    /**
     * Rows follow a fixed order: region, period, travellers, contacts, amount, then options only
     * when the options are non-empty. `add(0, …)` on the empty list is equivalent to appending.
     */
    private fun buildSummaryItems(policy: Policy): List<SummaryModel> =
        mutableListOf<SummaryModel>().apply {
            add(
                0,
                SummaryModel(
                    resourceManager.getString(R.string.summary_details_region),
                    "${policy.region ?: ""}"
                )
            )
            add(
                SummaryModel(
                    resourceManager.getString(R.string.summary_details_period),
                    dateFormatter.formatDateRange(
                        prolongInteractor.defaultEndDate,
                        prolongInteractor.getEndDate()
                    )
                )
            )
            add(
                SummaryModel(
                    resourceManager.getString(R.string.summary_details_traveller),
                    formatTravellerDetails(policy.travellers)
                )
            )
            add(
                SummaryModel(
                    resourceManager.getString(R.string.summary_details_contacts),
                    "${policy.contacts.phone}\n${policy.contacts.email}"
                )
            )
            add(
                SummaryModel(
                    resourceManager.getString(R.string.summary_details_insurance_amount),
                    policy.amount
                )
            )

            with(policy.options) {
                if (this.isNotEmpty()) {
                    add(
                        SummaryModel(
                            resourceManager.getString(R.string.summary_details_options),
                            this
                        )
                    )
                }
            }
        }

    /**
     * For example, surname "DOE" and name "jane" give "Doe J", and travellers are joined with ",
     * ". An empty name throws `NoSuchElementException` from `first()`.
     */
    private fun formatTravellerNames(travellers: List<Person>) =
        travellers.map { "${it.surname.toLowerCase().capitalize(Locale.getDefault())} ${it.name.first().uppercaseChar()}" }
            .joinToString(separator = ", ")


    /**
     * Produces one line per traveller: surname, name, and the birthday formatted with the default
     * locale's dotted date pattern.
     */
    private fun formatTravellerDetails(travellers: List<Person>) =
        travellers.map {
            val surname =
                it.surname.lowercase(Locale.getDefault()).capitalize(Locale.getDefault())
            val name = it.name.lowercase(Locale.getDefault()).capitalize(Locale.getDefault())
            "$surname $name ${
                dateFormatter.formatDate(
                    Locale.getDefault().dottedDatePattern(),
                    it.birthday
                )
            }"
        }
            .joinToString(separator = "\n")

    private fun trackCurrentStep() {
        analyticsInteractor.trackPolicyCreation(screenForStep(currentStep), false, isSingleStep)
    }

    /**
     * A `CardAuthenticationException` opens card authentication with fresh payment arguments. Any
     * other error goes to the shared handler with an analytics event name for the current screen.
     */
    private fun handleError(b: Throwable) {
        if (b is CardAuthenticationException) {
            viewState.showCardAuthentication(createPolicyStepArgs())
        } else {
            val screen = screenForStep(currentStep)

            errorHandler.handleError(
                b,
                analyticsInteractor.buildPolicyEventName(
                    screen,
                    false,
                    isSingleStep
                )
            ) { title, message ->
                viewState.showMessage(title, message, b.getErrorImage())
            }
        }
    }

    /**
     * Only step 0 maps to the dates screen; every other step maps to payment.
     */
    private fun screenForStep(step: Int) = when (step) {
        0 -> PolicyCreationScreen.DATES
        1, 2 -> PolicyCreationScreen.PAYMENT
        else -> PolicyCreationScreen.PAYMENT
    }


    /**
     * True when the region is non-Russian or the chosen payment method is a foreign card.
     */
    private fun isGooglePayAvailable() =
        featureProvider.isNonRussianRegion() || paymentMethod.isForeignCard()

    /**
     * This count is passed to every payment and installment call, so it changes whenever
     * `isGooglePayAvailable` changes.
     */
    private fun getStepsCount() = if (isGooglePayAvailable()) 7 else 3
    /**
     * When there are no payment details, the body is an empty string. The step count is read at
     * call time.
     */
    private fun createPolicyStepArgs(): PaymentInfo {
        val details =
            paymentInteractor.paymentDetails
        val json = details?.body ?: ""
        return PaymentInfo(json, getStepsCount())
    }
}
