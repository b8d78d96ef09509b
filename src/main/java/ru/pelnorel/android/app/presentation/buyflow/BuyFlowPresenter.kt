/*
 * Runs a multi-step insurance purchase: it moves an index through buyFlowSteps on the nested flow
 * router and keeps the view's step header, buttons, price, countries, dates and age groups in step
 * with the subjects of BuyFlowInteractor. onFirstViewAttach subscribes to those subjects. For a
 * prefilled draft it first restores the step, then pushes the draft's data into the interactor
 * after subscribing, so the handlers render it. Payment starts from onPayClicked and takes one of
 * several routes: Stripe card params, Google Pay, a card token, or a direct buyPolicy call. Stripe
 * and Google Pay results return through the result subjects of PaymentProcessor and
 * GooglePayHelper and end in requestPolicy, whose policy number becomes the screen title. Most
 * handlers read the shared mutable fields currentStep, maxStep, canProceed, isPriceValid and
 * isPriceChanged to decide what the view shows.
 */
package ru.pelnorel.android.app.presentation.buyflow

import javax.inject.Inject
import javax.inject.Named
import android.graphics.Bitmap
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.payments.paymentlauncher.PaymentResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.PolicyCreationScreen
import ru.pelnorel.android.app.data.exception.CardAuthenticationException
import ru.pelnorel.android.app.data.model.PaymentGatewayData
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor
import ru.pelnorel.android.app.domain.buyflow.PolicyStatusChecker
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.AvailableCard
import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.domain.buyflow.payment.NewCard
import ru.pelnorel.android.app.domain.buyflow.payment.NoCard
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.domain.buyflow.payment.isForeignCard
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor
import ru.pelnorel.android.app.domain.intercom.IntercomChatManager
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.entity.AgeGroupPlural
import ru.pelnorel.android.app.entity.CardInfo
import ru.pelnorel.android.app.entity.Country
import ru.pelnorel.android.app.entity.PaymentCardInfo
import ru.pelnorel.android.app.entity.PaymentInfo
import ru.pelnorel.android.app.entity.PaymentProgress
import ru.pelnorel.android.app.entity.Rate
import ru.pelnorel.android.app.presentation.buyflow.format.CurrencyFormatter
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PhoneFormatter
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.presentation.nonauth.NonAuthScreensFactory
import ru.pelnorel.android.app.presentation.promocode.PromoCodeFacade
import ru.pelnorel.android.app.system.GooglePayHelper
import ru.pelnorel.android.app.system.getErrorImage
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel
import ru.pelnorel.android.app.extensions.dottedDatePattern
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Moxy builds this presenter's view state through BuyFlowPresenter$$ViewStateProvider. The
 * prefilled flag selects restoring the flow from the first saved policy draft.
 */
@InjectViewState
class BuyFlowPresenter @Inject constructor(
    private val rootRouter: ScreenRouter,
    @Named("flow") private val buyFlowRouter: ScreenRouter,
    private val buyInsurancePolicyInteractor: BuyFlowInteractor,
    private val buyFlowSteps: List<StepModel>,
    private val ageGroupsInteractor: AgeGroupInteractor,
    private val phoneFormatter: PhoneFormatter,
    private val dateFormatter: DateRangeFormatter,
    private val errorHandler: ErrorHandler,
    private val resourceManager: StringResolver,
    private val nonAuthScreenDataSource: NonAuthScreensFactory,
    private val tempPolicyValidator: PolicyStatusChecker,
    private val incompletePolicyInteractor: IncompletePolicyInteractor,
    private val prefilled: Boolean,
    private val analyticsInteractor: AnalyticsInteractor,
    private val authInteractor: SessionInteractor,
    private val promoCodeDelegate: PromoCodeFacade,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val paymentInteractor: PaymentProcessor,
    private val featureProvider: RegionInteractor,
    private val userInteractor: UserInteractor,
    private val intercomChatInteractor: IntercomChatManager,
    private val credentialInteractor: SupportChatInteractor,
    private val googlePayManager: GooglePayHelper
) : AppPresenter<BuyFlowView>() {
    /**
     * Furthest step restored from a draft. While currentStep is below it, goBack uses replace
     * instead of back, and it is lowered to currentStep on each such step back.
     */
    private var maxStep: Int = 0
    /**
     * Index into both buyFlowSteps and stepItems. goNext increments it and openStep indexes
     * buyFlowSteps with it, so callers must not move past the last step.
     */
    private var currentStep: Int = 0
    /**
     * Cleared when age groups change on step 4 and set again by each new rate. While false,
     * onPayClicked shows onboarding instead of paying.
     */
    private var isPriceValid: Boolean = true
    /**
     * Set only through updatePriceChanged. Before step 4 it keeps the first button disabled.
     */
    private var isPriceChanged: Boolean = false
    /**
     * Holds the last value of optionsSubject, and goBack also sets it to true, so a returned-to
     * step starts enabled.
     */
    private var canProceed: Boolean = false
    /**
     * Recomputed on every read, because the region or the payment method can change during the
     * flow. requestPolicy therefore captures it once before its request.
     */
    private val isCardPaymentFlow: Boolean
        get() {
            return featureProvider.isNonRussianRegion() || buyInsurancePolicyInteractor.paymentMethod?.isForeignCard() == true
        }
    /**
     * Passed as the step count to every interactor request and to PaymentInfo. The card flow uses
     * STEPS (7) and any other flow uses 3.
     */
    private val stepCount: Int
        get() {
            return when {
                isCardPaymentFlow -> BuyFlowPresenter.STEPS
                else -> 3
            }
        }
    /**
     * Built once at construction, when currentStep is 0, so only the first item starts as current
     * and only the last as last. updateSteps and updateStepSelection mutate these same models
     * later.
     */
    private val stepItems: List<StepNameModel> =
        buyFlowSteps.asSequence().map { StepNameModel(resourceManager.getString(it.stepTitle), buyFlowSteps.indexOf(it) == buyFlowSteps.size - 1, buyFlowSteps.indexOf(it) == currentStep) }.toList()

    /**
     * Routed through bindView, so every attach, not only the first, re-checks for a payment still
     * in progress.
     */
    override fun attachView(view: BuyFlowView) {
        bindView(view)
    }

    /**
     * Carries the payment publishable key, or an empty key when no payment details are loaded,
     * together with the current step count. openStep and showRate hand it on.
     */
    private fun buildCardRequest(): PaymentInfo {
        return PaymentInfo(paymentInteractor.paymentDetails?.publishableKey.orEmpty(), stepCount)
    }

    /**
     * Order matters here. Step restore and routing come first, then the subscriptions, then the
     * draft values, and last the analytics and promo rendering.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Sends the step names once. Later changes only mutate these same items and re-send
        // selections.
        viewState.showSteps(stepItems)
        // Read once. The prefilled paths below index policies[0], so a prefilled start needs at
        // least one draft.
        val policies = incompletePolicyInteractor.getPolicyDrafts()

        if (prefilled) {
            // The restored step also becomes maxStep, so going back from it uses replace on the
            // router.
            currentStep = tempPolicyValidator.getPolicyStatus()
            maxStep = currentStep

            // Step 0 has no header, so nothing beyond routing is needed for it.
            if (currentStep >= 1) {
                updateStepSelection()
                updateBackButton()
                updateStepViews()
                viewState?.showStepsHeader()
                viewState.setVisibleStep(currentStep, false)
            }
        }
        // Replace shows the restored step's screen in place of the current one without stacking
        // the earlier steps, which is why goBack later replaces instead of going back.
        buyFlowRouter.replace(buyFlowSteps[currentStep].stepScreenName)

        // A draft whose trip has already started has its dates array nulled in place and the user
        // is asked for a new period. Because setDates below receives this same array, initDates
        // gets nulls and shows nothing.
        if (prefilled && tempPolicyValidator.isStarted(policies[0])) {
            @Suppress("UNCHECKED_CAST") (policies[0].dates as Array<Date?>).fill(null)
            viewState.showPeriod(
                message = resourceManager.getString(ru.pelnorel.android.app.R.string.trip_date),
                buttonTitle = resourceManager.getString(ru.pelnorel.android.app.R.string.trip_date_error)
            )
        }

        // The view subscriptions observe on the main thread. They are made before the draft values
        // are set below, so the handlers receive those values.
        addDisposable(
            buyInsurancePolicyInteractor.optionsSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::updateNextStep)
        )


        addDisposable(
            buyInsurancePolicyInteractor.countriesSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { countries -> updateCountries(countries) }
        )

        // The handler reads indexes 0 and 1, so each emitted dates array needs at least two
        // entries.
        addDisposable(
            buyInsurancePolicyInteractor.datesSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { dates -> initDates(dates[0], dates[1]) }
        )

        addDisposable(
            buyInsurancePolicyInteractor.rateSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onRateChanged)
        )

        addDisposable(
            buyInsurancePolicyInteractor.ageGroupCountsSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { counts -> updateAgeGroups(counts) }
        )
        addDisposable(
            buyInsurancePolicyInteractor.paymentMethodSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { method -> updatePayButtonTitle(method) }
        )

        addDisposable(
            buyInsurancePolicyInteractor.cardPaymentSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isNewCard -> updateSteps(isNewCard) }
        )
        // Unlike the view subjects above, no observeOn is applied, so payment results are handled
        // on the thread they are emitted on.
        addDisposable(
            paymentInteractor.resultSubject
                .doOnNext { result -> handlePaymentResult(result) }
                .subscribe()
        )
        addDisposable(
            googlePayManager.resultSubject
                .doOnNext { result -> handleGooglePayResult(result) }
                .subscribe()
        )
        // A confirmation emitted by the interactor runs the same path as pressing pay.
        addDisposable(
            buyInsurancePolicyInteractor.confirmationSubject
                .doOnNext { onPayClicked() }
                .subscribe()
        )

        // Pushes the draft into the interactor subjects, which feeds the handlers subscribed
        // above.
        if (prefilled) {
            val policy = policies[0]
            buyInsurancePolicyInteractor.setAgeGroupCounts(policy.ageGroups)
            buyInsurancePolicyInteractor.setCountries(policy.countries)
            buyInsurancePolicyInteractor.setDates(@Suppress("UNCHECKED_CAST") (policy.dates as Array<Date?>))
            buyInsurancePolicyInteractor.setOptionsEnabled(policy.isYearly)
            buyInsurancePolicyInteractor.replacePersons(policy.persons)
        }
        // Same call as updateBackButton: true on any step past the first.
        viewState.setLoading(currentStep != 0)

        trackStep()
        // Renders the validation once now. The stream below re-renders it whenever the promo code
        // changes.
        updatePromoCode()
        addDisposable(
            promoCodeInteractor.getPromoCodeStream()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updatePromoCode() }
        )
    }

    /**
     * When the card is not new, the second-to-last item is marked last and the final step is
     * dropped from the names. For example, with 5 items item 3 becomes last and names 0..3 are
     * shown. A new card resets isLast so that only the final item carries it. Both branches show
     * step number size - 2.
     */
    private fun updateSteps(isNewCard: Boolean) {
        if (!isNewCard) {
            with(stepItems[stepItems.size - 2]) {
                isLast = true
            }
            viewState.showStepNumber(stepItems.size - 2)
            viewState.showStepNames(stepItems.subList(0, stepItems.size - 1))
        } else {
            stepItems.forEachIndexed { index, stepNameModel ->
                stepNameModel.isLast = index == stepItems.size - 1
            }
            viewState.showStepNumber(stepItems.size - 2)
            viewState.showStepNames(stepItems)
        }
    }

    /**
     * Attaches the view first, so that viewState calls inside the branches reach it. It then
     * resumes an unfinished payment according to the interactor's payment progress.
     */
    fun bindView(view: BuyFlowView) {
        super.attachView(view)

        when (buyInsurancePolicyInteractor.getPaymentProgress()) {
            PaymentProgress.IN_PROGRESS -> {
                // When the payment is already confirmed, the presenter only waits for its result
                // and shows the policy number.
                if (paymentInteractor.confirmed) {
                    addDisposable(
                        buyInsurancePolicyInteractor.observePaymentResult()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { viewState.setSubmitVisible(true) }
                            .doOnEvent { _, _ -> viewState.setSubmitVisible(false) }
                            .doOnSuccess { updateOrderNumber(it.policy.policyNumber) }
                            .subscribe({ }, ::catchError)
                    )
                } else if (isCardPaymentFlow) {
                    // An unconfirmed card-flow payment is re-sent as paid with the card not
                    // approved.
                    addDisposable(
                        buyInsurancePolicyInteractor
                            .sendPaymentRequest(true, stepCount, false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { viewState.setSubmitVisible(true) }
                            .doOnEvent { _, _ -> viewState.setSubmitVisible(false) }
                            .subscribe({ updateOrderNumber(it.policyNumber) }, ::catchError)
                    )
                } else {
                    // Any other flow retries the purchase itself.
                    addDisposable(
                        buyInsurancePolicyInteractor
                            .buyPolicy(false, stepCount)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { viewState.setSubmitVisible(true) }
                            .doOnEvent { _, _ -> viewState.setSubmitVisible(false) }
                            .subscribe({ updateOrderNumber(it.policy.policyNumber) }, ::catchError)
                    )
                }
            }
            // A failed payment goes through catchError. That is not a CardAuthenticationException,
            // so it reaches the generic error handler.
            PaymentProgress.FAILED -> catchError(IllegalArgumentException("payment id is null"))
            else -> Unit
        }
    }

    /**
     * isPaid and isCardApproved are passed straight to sendPaymentRequest. In the card flow the
     * answer's policy number is shown at once; otherwise a buyPolicy call follows it.
     */
    private fun requestPolicy(isPaid: Boolean, isCardApproved: Boolean) {
        // The flow the request is sent in: a new buyer's login in its answer may change the region.
        val cardFlow = isCardPaymentFlow
        // Building the Single does not send anything yet; the request starts only on subscribe
        // below.
        val finalRequest = buyInsurancePolicyInteractor
            .sendPaymentRequest(isPaid, stepCount, isCardApproved)
            .let { paymentRequest ->
                if (buyInsurancePolicyInteractor.isPaymentAvailable)
                    // When payment is not yet available, requestCardPayment runs first and its
                    // result is dropped by flatMap before the payment request runs.
                    paymentRequest
                else
                    buyInsurancePolicyInteractor
                        .requestCardPayment(stepCount)
                        .flatMap { paymentRequest }
            }

        // An error at any stage hides the submit indicator and ends in catchError.
        addDisposable(
            finalRequest
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { viewState.setSubmitVisible(false) }
                .subscribe({ policy ->
                    if (cardFlow) {
                        // In the card flow the policy from this answer is final, so the indicator
                        // is hidden here.
                        viewState.setSubmitVisible(false)
                        // In the other branch the number shown is taken from this first answer,
                        // not from the buyPolicy result.
                        updateOrderNumber(policy.policyNumber)
                    } else {
                        // The paid request is followed by the policy purchase itself
                        addDisposable(
                            buyInsurancePolicyInteractor
                                .buyPolicy(false, stepCount)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnEvent { _, _ -> viewState.setSubmitVisible(false) }
                                .subscribe({ updateOrderNumber(policy.policyNumber) }, { throwable -> catchError(throwable) })
                        )
                    }
                }, ::catchError)
        )
    }

    /**
     * Leaves the whole purchase flow through the root router, not the nested one.
     */
    fun onExit() {
        rootRouter.back()
    }

    /**
     * Resets the policy for the current step and exits whether the reset succeeds or fails, so a
     * failing reset never keeps the user in the flow.
     */
    fun confirmExit() {
        addDisposable(
            buyInsurancePolicyInteractor
                .resetPolicyAsync(currentStep)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onExit() }, { onExit() })
        )
    }

    /**
     * The steps header appears when leaving step 0. The index is incremented before the request is
     * built, so PaymentInfo and the routed screen belong to the new step.
     */
    fun goNext() {
        if (currentStep == 0) {
            viewState.showStepsHeader()
        }
        currentStep++
        openStep(buildCardRequest())
    }

    /**
     * Navigates first and only then updates the view. This keeps step selection, visible step,
     * back button, per-step views, analytics and promo state in line with the screen just shown.
     */
    private fun openStep(request: PaymentInfo) {
        buyFlowRouter.forward(buyFlowSteps[currentStep].stepScreenName, request)
        updateStepSelection()
        viewState.setVisibleStep(currentStep, true)
        updateBackButton()
        updateStepViews()
        trackStep()
        checkPromoApplied()
    }

    /**
     * authRequired only closes the summary and leaves the step untouched.
     */
    fun goBack(authRequired: Boolean) {
        if (authRequired) {
            viewState.hideSummary()
        } else {
            if (currentStep != 0) {
                canProceed = true
                // Restored steps were never stacked, so below maxStep the earlier screen replaces
                // the current one, and maxStep drops along. For example, restored at 3: back gives
                // step 2 with replace and maxStep 2. Forward to 3 and then back gives step 2,
                // which is not below 2, so router back is used.
                --currentStep
                if (currentStep < maxStep) {
                    buyFlowRouter.replace(buyFlowSteps[currentStep].stepScreenName)
                } else {
                    buyFlowRouter.back()
                }
                if (currentStep < maxStep) {
                    maxStep = currentStep
                }
                updateStepViews()
                updateBackButton()
                updateStepSelection()
                if (currentStep == 0) {
                    viewState.hideStepsHeader()
                }
                viewState.setVisibleStep(currentStep, false)
                trackStep()
            } else {
                // On step 0 a resumed purchase exits. A user who is not logged in gets the
                // non-auth screens with the first button disabled. A logged-in user exits.
                if (buyInsurancePolicyInteractor.isResuming) {
                    onExit()
                } else if (!authInteractor.isLoggedIn()) {
                    viewState.showAgeGroupItems(nonAuthScreenDataSource.createScreens())
                    viewState.setButtonsEnabled(false, true)
                } else {
                    onExit()
                }
            }
            // Runs for both the step-back and step-0 branches, but not when authRequired.
            checkPromoApplied()
        }
    }

    /**
     * From step 4 on, next is enabled exactly when the price has changed. Earlier, the first
     * button needs canProceed and no price change, and the second needs no price change.
     */
    fun updatePriceChanged(value: Boolean) {
        isPriceChanged = value
        if (currentStep >= 4) {
            viewState.setNextEnabled(value)
        } else {
            viewState.setButtonsEnabled(canProceed && !isPriceChanged, !value)
        }
    }

    fun showSummary() {
        viewState.showSummary(buildSummaryItems())
        // Fires the summary screen event each time the summary is shown.
        analyticsInteractor.trackScreenOpened("s_policy_summary")
    }

    /**
     * The route is picked from the current payment method subject value. Exceptions thrown on this
     * call path go to handleError under the payment-methods event, while asynchronous failures go
     * through catchError.
     */
    fun onPayClicked() {
        analyticsInteractor.trackPaymentOpened()
        if (isPriceValid) {
            try {
                when (buyInsurancePolicyInteractor.paymentMethodSubject.value) {
                    is NoCard -> payWithNativeMethod()
                    is AvailableCard -> payWithSelectedMethod()
                    is NewCard -> {
                        // A new card on the payment step is paid with the entered card. On the
                        // data step, the card flow first requests card payment data, and any other
                        // flow just moves to the next step.
                        if (isCurrentStep("buy_flow_step_payment")) {
                            payWithSavedCard()
                        } else if (isCurrentStep("buy_flow_step_data") && isCardPaymentFlow) {
                            payWithDataEntry()
                        } else if (isCurrentStep("buy_flow_step_data")) {
                            goNext()
                        }
                    }
                    else -> Unit
                }
            } catch (e: Exception) {
                errorHandler.handleError(e, "s_payment_methods")
            }
        } else {
            // A price invalidated by an age-group change blocks payment and shows onboarding
            // instead.
            analyticsInteractor.trackScreenOpened("s_policy_price_changed")
            viewState.showOnboarding()
        }
    }

    fun openStepResult() {
        rootRouter.forward("buy_flow_step_result")
    }

    fun setPhoto(
        resource: Bitmap
    ) {
        // The bitmap is stored as the signature.
        buyInsurancePolicyInteractor.setSignature(resource)
    }

    /**
     * A valid promo code is shown as a toast with its name, discount and a validity time reduced
     * by 1000. Otherwise the validation message is re-rendered.
     */
    fun refreshPromo() {
        val promoCode = if (promoCodeInteractor.isPromoCodeValid()) promoCodeInteractor.getCurrentPromoCode() else null
        if (promoCode == null) {
            updatePromoCode()
        } else {
            viewState.showToastMessage(
                promoName = promoCode.promo,
                promoValue = promoCode.discount,
                validUntil = promoCode.validUntil - 1000
            )
        }
    }

    /**
     * Pays with the given token and shows the returned policy number. The submit indicator stays
     * visible until success or error.
     */
    fun onTokenReceived(token: String) {
        addDisposable(
            buyInsurancePolicyInteractor
                .payWithToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setSubmitVisible(true) }
                .doOnEvent { _, _ -> viewState.setSubmitVisible(false) }
                .subscribe({ updateOrderNumber(it.policyNumber) }, ::catchError)
        )
    }

    /**
     * Validation is hidden with an empty message unless all of these hold: the step is below 3, a
     * payment method id is set, the promo code is valid, and the code equals that id.
     */
    private fun checkPromoApplied() {
        if (currentStep >= 3 || buyInsurancePolicyInteractor.getPaymentMethodId().isNullOrBlank() ||
            !promoCodeInteractor.isPromoCodeValid() ||
            promoCodeInteractor.getCurrentPromoCode().promo != buyInsurancePolicyInteractor.getPaymentMethodId()
        ) {
            viewState.showValidation(false, "")
        } else {
            updatePromoCode()
        }
    }

    /**
     * Only steps below 3 show promo validation. A non-blank message from formatPromoCode means an
     * error is displayed.
     */
    private fun updatePromoCode() {
        val promoCode = promoCodeInteractor.getCurrentPromoCode()
        if (currentStep < 3) {
            val errorMessage = promoCodeDelegate.formatPromoCode(promoCode)
            viewState.showValidation(!errorMessage.isNullOrBlank(), errorMessage)
        }
    }

    /**
     * The card comes from policySubject. A null value does nothing, and a value of another type
     * throws on the cast, which onPayClicked catches. The holder name is the first person's name
     * and surname, or a fixed name when there are no persons.
     */
    private fun payWithSavedCard() {
        val card = buyInsurancePolicyInteractor.policySubject.value as CardInfo?
        card?.let { cardInfo ->
            val person = buyInsurancePolicyInteractor.persons.firstOrNull()
            val holder = if (person == null) "Ivan Ivanov" else "${person.name} ${person.surname}"

            if (isCardPaymentFlow) {
                cardInfo.holderName = holder
                confirmCardPayment(cardInfo)
            } else {
                cardInfo.holderName = holder
                requestCardToken(cardInfo)
            }
        }
    }

    /**
     * Errors are handled in doOnError. The empty error consumer in subscribe keeps RxJava from
     * raising them as unhandled.
     */
    private fun requestCardToken(cardInfo: CardInfo) {
        addDisposable(
            paymentInteractor.requestCardToken(cardInfo, stepCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setSubmitVisible(true) }
                .doOnSuccess { payWithCardToken(it, cardInfo) }
                .doOnError {
                    it.printStackTrace()
                    viewState.setSubmitVisible(false)
                    catchError(it)
                }
                .subscribe({ }, { })
        )
    }

    /**
     * The token, the original card number and the encrypted CVV are stored before the policy
     * request, which is sent as not paid and not approved.
     */
    private fun payWithCardToken(cardInfo: PaymentCardInfo, original: CardInfo) {
        paymentInteractor.setCardData(
            cardInfo.token,
            original.cardNumber,
            cardInfo.encryptedCvv
        )
        requestPolicy(false, false)
    }

    /**
     * The indicator is turned on before the card params are emitted on cardSubject. This presenter
     * learns the outcome only through PaymentProcessor.resultSubject.
     */
    private fun confirmCardPayment(original: CardInfo) {
        viewState.setSubmitVisible(true)

        val cardInfo = PaymentMethodCreateParams.Card(
            original.cardNumber,
            original.expirationMonth,
            original.expirationYear,
            original.cvv
        )
        paymentInteractor.cardSubject.onNext(cardInfo)
    }

    /**
     * doFinally clears the payment loading indicator on success, on error and on disposal alike.
     */
    private fun payWithDataEntry() {
        addDisposable(
            buyInsurancePolicyInteractor
                .requestCardPayment(stepCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setPaymentLoading(true) }
                .doFinally { viewState.setPaymentLoading(false) }
                .subscribe({ data -> handlePayment(data) }, ::catchError)
        )
    }

    /**
     * The route depends on the interactor's payment method. An available card requests the policy
     * as paid, a new card moves to the next step, and no card shows a hint and opens Google Pay
     * with the client secret. Any other value does nothing.
     */
    private fun handlePayment(data: PaymentGatewayData) {
        val userEmail = userInteractor.email.ifBlank { buyInsurancePolicyInteractor.userInfo.email }
        val method = buyInsurancePolicyInteractor.paymentMethod
        when {
            method is AvailableCard -> {
                viewState.setSubmitVisible(true)
                requestPolicy(true, false)
            }
            method is NewCard -> {
                goNext()
            }
            method is NoCard -> {
                viewState.showHint(paymentInteractor.paymentDetailsName)
                // The Google Pay outcome arrives later through googlePayManager.resultSubject in
                // handleGooglePayResult.
                googlePayManager.presentForPaymentIntent(paymentInteractor.clientSecret)
            }
        }
    }

    private fun payWithNativeMethod() {
        payWithDataEntry()
    }

    /**
     * The card flow goes through card payment data first. Any other flow buys the policy directly
     * as paid.
     */
    private fun payWithSelectedMethod() {
        if (isCardPaymentFlow) {
            payWithDataEntry()
        } else {
            addDisposable(
                buyInsurancePolicyInteractor
                    .buyPolicy(true, stepCount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { viewState.setSubmitVisible(true) }
                    .doOnEvent { _, _ -> viewState.setSubmitVisible(false) }
                    .subscribe({ updateOrderNumber(it.policy.policyNumber) }, ::catchError)
            )
        }
    }

    /**
     * requiresPayment becomes isCardApproved: a completed Stripe payment passes false and a
     * completed Google Pay payment passes true.
     */
    private fun setPaymentInProgress(requiresPayment: Boolean) {
        viewState.setSubmitVisible(true)
        requestPolicy(true, requiresPayment)
    }

    private fun updateOrderNumber(policyNumber: String) {
        // The policy number, prefixed with a fixed sign, becomes the screen title.
        viewState.showScreenTitle("\u2116 $policyNumber")
    }

    private fun initDates(from: Date?, to: Date?) {
        // Dates are ignored before step 2 or while either end is missing.
        if (from == null || to == null || currentStep < 2) return
        val dates = dateFormatter.formatDateRange(from, to)
        viewState.showDates(dates)
    }

    /**
     * Entering one of these steps hides or resets the parts of the header that belong to it and to
     * later steps. Any other step name leaves the view unchanged.
     */
    private fun updateStepViews() {
        when (buyFlowSteps[currentStep].stepScreenName) {
            "buy_flow_choose_country" -> {
                viewState.hideImage()
                viewState.hideCountry()
                viewState.hideDates()
                viewState.hideAgeGroups()
                viewState.showLoading()
            }
            "buy_flow_step_rate" -> {
                viewState.setSaveEnabled(false)
                viewState.setCheckboxes(false, true)
            }
            "buy_flow_age_groups" -> {
                viewState.hideAgeGroups()
                viewState.showLoading()
            }
            "buy_flow_choose_date" -> {
                viewState.hideDates()
                viewState.hideAgeGroups()
                viewState.showLoading()
            }
        }
    }

    /**
     * Before step 4 the first button follows canProceed and the price-change flag. From step 4
     * both buttons' first state is off, and the discount check takes over.
     */
    private fun updateNextStep(isOptionEnabled: Boolean) {
        canProceed = isOptionEnabled

        if (currentStep < 4) {
            viewState.setButtonsEnabled(!isPriceChanged && canProceed, true)
        } else {
            viewState.setButtonsEnabled(false, true)
            showDiscountCheck()
        }
    }

    /**
     * The checkboxes are left unchanged on step 5. When the user can proceed, the age groups are
     * recounted and a false result shows onboarding.
     */
    private fun showDiscountCheck() {
        viewState.setSaveEnabled(canProceed)
        if (currentStep != 5) {
            viewState.setCheckboxes(canProceed, true)
        }
        if (canProceed) {
            buyInsurancePolicyInteractor.recountAgeGroups {
                if (!it) {
                    viewState.showOnboarding()
                }
            }
        }
    }

    /**
     * The title is computed when the method is emitted. A step change alone does not recompute it.
     * Only a new card on the data step gets the web payment title.
     */
    private fun updatePayButtonTitle(method: CardSource) {
        val title = when {
            method is NewCard && isCurrentStep("buy_flow_step_data") -> ru.pelnorel.android.app.R.string.payments_action_pay_web
            else -> ru.pelnorel.android.app.R.string.payments_action_pay_in_app
        }
        viewState.setPayButtonTitle(title)
    }

    private fun updateBackButton() {
        viewState.setLoading(currentStep != 0)
    }

    /**
     * countries[0] requires a non-empty list. The image uses the first country's code, and the
     * text lists all names.
     */
    private fun updateCountries(countries: List<Country>) {
        val countriesStr = joinNames(countries)
        val countryCode = countries[0].code
        viewState.showImage(countryCode)
        viewState.showCountry(countriesStr)
    }

    /**
     * Joins country names with comma and space, for example "A, B".
     */
    private fun joinNames(countries: List<Country>) =
        countries.asSequence()
            .map { it.name }
            .toList()
            .joinToString(", ") { it }

    /**
     * Ignored before step 3. On step 4 any change marks the price invalid until the next rate
     * arrives.
     */
    private fun updateAgeGroups(ageGroups: Map<Long, Int>) {
        if (currentStep < 3) {
            return
        }
        if (currentStep == 4) {
            isPriceValid = false
        }

        var groups = ""
        // Each non-zero group is looked up on the io scheduler and appended as it arrives, so the
        // view gets a growing string in lookup-completion order. For example {1:2, 2:1} shows "2
        // <few form>" and then "2 <few form>, 1 <one form>".
        ageGroups.filter { it.value > 0 }
            .let { filteredGroups ->
                addDisposable(
                    Observable.fromIterable(filteredGroups.keys)
                        .flatMapSingle { ageGroupsInteractor.getAgeGroupById(it) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { ageGroup ->
                            groups = "${if (groups.isEmpty()) "" else "$groups, "}${ageGroups[ageGroup.id]} ${ageGroup.plural.getValue(getAgeGroupPlural(ageGroups[ageGroup.id]!!))}"
                            viewState.showAgeGroups(groups)
                            // count() counts map entries, zero entries included, not people. For
                            // example {1:2, 2:0} gives 2.
                            val totalCount = ageGroups.values.asSequence().count()
                            analyticsInteractor.trackAgeGroupsChosen(groups, totalCount)
                        }
                )
            }
    }

    private fun onRateChanged(rate: Rate) {
        // A new rate makes the price valid again. A base price, when present, is shown next to the
        // price.
        isPriceValid = true
        if (rate.basePrice == null) {
            viewState.showPrice(rate.price, rate.currency.currencyCode)
        } else {
            viewState.showPriceDetails(rate.price, rate.currency.currencyCode, rate.basePrice!!)
        }
    }

    /**
     * 1 gives ONE, 2 to 4 give FEW, and anything else gives MANY, for example 0, 5 or 21.
     */
    private fun getAgeGroupPlural(itemValue: Int): AgeGroupPlural = when {
        itemValue == 1 -> AgeGroupPlural.ONE
        itemValue in 2..4 -> AgeGroupPlural.FEW
        else -> AgeGroupPlural.MANY
    }

    private fun isCurrentStep(stepName: String) = buyFlowSteps[currentStep].stepScreenName == stepName

    /**
     * Marks only the item at currentStep as current, then hides the loading indicator.
     */
    private fun updateStepSelection() {
        stepItems.forEachIndexed { index, item ->
            item.isCurrent = currentStep == index
        }
        viewState.hideLoading()
    }

    /**
     * Rows appear in this order: region, period, travellers, contacts, insurance amount, then
     * options only when some are enabled. The dates list needs at least two entries.
     */
    private fun buildSummaryItems(): List<SummaryModel> {
        val list = ArrayList<SummaryModel>()

        val countries = joinNames(buyInsurancePolicyInteractor.countries)
        list.add(0, SummaryModel(resourceManager.getString(ru.pelnorel.android.app.R.string.summary_details_region), countries))

        val dates = dateFormatter.formatDateRange(buyInsurancePolicyInteractor.dates[0], buyInsurancePolicyInteractor.dates[1])
        list.add(SummaryModel(resourceManager.getString(ru.pelnorel.android.app.R.string.summary_details_period), dates))

        val personsList = buyInsurancePolicyInteractor.persons
        var personsBuilder = ""
        personsList.forEach { person ->
            val surname = person.surname
            val name = person.name
            val birthday = dateFormatter.formatDate(Locale.getDefault().dottedDatePattern(), person.birthday)
            // One line per person as surname, name and dotted birthday. A newline separates lines,
            // with none after the last person.
            personsBuilder += "$surname $name $birthday${if (personsList.indexOf(person) != personsList.size - 1) "\n" else ""}"
        }
        list.add(SummaryModel(resourceManager.getString(ru.pelnorel.android.app.R.string.summary_details_traveller), personsBuilder))

        val contacts = "${phoneFormatter.formatPhone(buyInsurancePolicyInteractor.userInfo.phone)}\n${buyInsurancePolicyInteractor.userInfo.email}"
        list.add(SummaryModel(resourceManager.getString(ru.pelnorel.android.app.R.string.summary_details_contacts), contacts))

        val selectedRate = buyInsurancePolicyInteractor.selectedRate
        // Without a selected rate, the amount shown is 0 in RUB.
        val amount = selectedRate?.insuranceAmount ?: 0f
        val currency = selectedRate?.insuranceCurrency?.currencyCode ?: "RUB"
        val formattedAmount = CurrencyFormatter.formatPrice(amount, currency)

        list.add(SummaryModel(resourceManager.getString(ru.pelnorel.android.app.R.string.summary_details_insurance_amount), formattedAmount))
        val options = getOptionsText()
        if (options.isNotEmpty()) {
            list.add(SummaryModel(resourceManager.getString(ru.pelnorel.android.app.R.string.summary_details_options), options))
        }
        return list
    }

    /**
     * Only completion continues to the policy request. A failure shows a card error, and a
     * cancellation does nothing.
     */
    private fun handlePaymentResult(result: PaymentResult) {
        when (result) {
            is PaymentResult.Completed -> setPaymentInProgress(false)
            is PaymentResult.Failed -> showPaymentError(result.throwable)
            is PaymentResult.Canceled -> Unit
        }
    }

    /**
     * Mirrors the Stripe handler, but passes true as the card-approved flag.
     */
    private fun handleGooglePayResult(result: GooglePayLauncher.Result) {
        when (result) {
            is GooglePayLauncher.Result.Completed -> setPaymentInProgress(true)
            is GooglePayLauncher.Result.Failed -> showPaymentError(result.error)
            is GooglePayLauncher.Result.Canceled -> Unit
        }
    }

    /**
     * Hides the submit indicator, then lets the error handler build a title and message under the
     * payment event.
     */
    private fun showPaymentError(throwable: Throwable) {
        viewState.setSubmitVisible(false)
        errorHandler.handleCardError(
            throwable,
            analyticsInteractor.buildPolicyEventName(PolicyCreationScreen.PAYMENT, true, false)
        ) { title, message ->
            viewState.showMessage(title, message, throwable.getErrorImage())
        }
    }

    /**
     * Titles of the enabled options, joined with commas. With no rate, or no option enabled, the
     * result is empty and the summary row is omitted.
     */
    private fun getOptionsText(): String {
        val rate = buyInsurancePolicyInteractor.selectedRate
        if (rate != null) {
            return rate.additionalOptions.asSequence()
                .filter { it.isEnable }
                .map { it.title }
                .toList()
                .joinToString(", ") { it }
        }
        return ""
    }

    private fun trackStep() {
        analyticsInteractor.trackPolicyCreation(getPolicyScreen(currentStep), true)
    }

    /**
     * Steps 0 to 4 map to their own screens. Any later step reports TRAVELLERS_DATA as well.
     */
    private fun getPolicyScreen(step: Int) = when (step) {
        0 -> PolicyCreationScreen.COUNTRIES
        1 -> PolicyCreationScreen.DATES
        2 -> PolicyCreationScreen.AGE
        3 -> PolicyCreationScreen.TARIFFS
        4 -> PolicyCreationScreen.TRAVELLERS_DATA
        else -> PolicyCreationScreen.TRAVELLERS_DATA
    }

    /**
     * A card authentication failure reopens the rate view with a fresh PaymentInfo. Any other
     * error gets the generic message with an error image.
     */
    private fun catchError(throwable: Throwable) {
        when (throwable) {
            is CardAuthenticationException -> viewState.showRate(buildCardRequest())
            else -> {
                errorHandler.handleError(
                    throwable,
                    analyticsInteractor.buildPolicyEventName(PolicyCreationScreen.PAYMENT, true, false)
                ) { title, message ->
                    viewState.showMessage(title, message, throwable.getErrorImage())
                }
            }
        }
    }

    companion object {

        /**
         * Step count sent in the card payment flow.
         */
        private const val STEPS = 7
    }
}
