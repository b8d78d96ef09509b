/*
 * Coordinates checkout for one policy. It loads the policy once and keeps the chosen end date,
 * card and promo code. It passes these to the payment processor for pricing, confirmation and
 * payment. Each method that needs the policy fails with IllegalStateException while policy is
 * null, so loadPolicy must succeed first. Changes to price, promo code, card source and next-step
 * state go out through subjects that callers observe on the main thread, and the current time is
 * sent wherever no end date has been set.
 */
package ru.pelnorel.android.app.domain.checkout

import ru.pelnorel.android.app.di.buyflow.BuyFlowScope
import android.graphics.Bitmap
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Date
import javax.inject.Inject
import ru.pelnorel.android.app.data.model.PaymentData
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.CouponInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.AvailableCard
import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.domain.buyflow.payment.NewCard
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor
import ru.pelnorel.android.app.domain.order.PolicyInteractor
import ru.pelnorel.android.app.domain.payment.PaymentMethodInteractor
import ru.pelnorel.android.app.entity.CardInfo
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.entity.isFlowSevenCard
import ru.pelnorel.android.app.extensions.base64Encode

/**
 * With the buy-flow scope, injections inside that scope share one instance, so the policy, end
 * date, card and promo code below are shared between them.
 */
@BuyFlowScope
class PolicyPaymentInteractor @Inject constructor(
    private val policyNumber: String,
    private val policyInteractor: PolicyInteractor,
    private val paymentInteractor: PaymentProcessor,
    private val paymentMethodInteractor: PaymentMethodInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val featureProvider: RegionInteractor,
    promoCodeInteractor: PromoCodeInteractor
) : CouponInteractor {
    var policy: Policy? = null
        private set
    /**
     * Emits true when setEndDate gets a date and false when it gets null.
     */
    private val nextStepAvailable = PublishSubject.create<Boolean>()
    /**
     * Carries the base price (nullable), price and currency from each repricing in applyCoupon and
     * submitPayment.
     */
    private val newPriceChange = PublishSubject.create<Triple<Float?, Float, String>>()
    private val paymentMethodChange = PublishSubject.create<CardSource>()
    private val promoCodeChange = PublishSubject.create<String>()
    val loading = PublishSubject.create<Boolean>()
    val submitting = PublishSubject.create<Boolean>()
    val paymentDone = PublishSubject.create<Boolean>()
    /**
     * A BehaviorSubject, so each new subscriber at once receives the last CardInfo emitted.
     */
    val paymentEvents = BehaviorSubject.create<CardInfo>()
    private val errors = PublishSubject.create<Throwable>()
    val available = PublishSubject.create<Boolean>()
    /**
     * Set in selectPaymentMethod; its paymentIdentifier goes with payments, or an empty string
     * when no card is selected.
     */
    private var selectedCard: PaymentCard? = null
    private var endDate: Date? = null

    /**
     * Returns the day after the policy's to date, or the current moment when no policy is loaded
     * or it has no to date. Date normalises overflow, so a to date on the last day of a month
     * gives the first of the next month.
     */
    val defaultEndDate: Date get() {
        val now = Date()
        policy?.to?.let {
            now.time = it.time
            now.date += 1
        }
        return now
    }

    val paymentMethods: Flowable<List<PaymentCard>> get() =
        paymentMethodInteractor.getPaymentMethods()

    val paymentProgress
        get() = paymentInteractor.progress

    /**
     * Backed by the processor's paymentMethodId rather than a field here, so reads reflect changes
     * made there. Setting it announces the value to observers and tracks it only when it is not
     * blank.
     */
    var promoCode: String
        get() = paymentInteractor.paymentMethodId
        set(value) {
            paymentInteractor.paymentMethodId = value
            promoCodeChange.onNext(value)
            if (value.isNotBlank()) {
                analyticsInteractor.trackPromoCode(value)
            }
        }

    /**
     * Runs after the subjects above exist, which the promoCode setter needs. PublishSubject does
     * not replay, so observers subscribing later never get this value, though promoCode still
     * returns it.
     */
    init {
        if (promoCodeInteractor.isPromoCodeValid()) {
            promoCode = promoCodeInteractor.getCurrentPromoCode().promo
        }
    }

    fun getEndDate(): Date? = endDate

    fun setEndDate(date: Date?) {
        endDate = date
        // The next step counts as available only while a date is chosen.
        nextStepAvailable.onNext(date != null)

        if (date != null)
            // Analytics receives both the default date and the chosen one.
            analyticsInteractor.trackDatesChosen(defaultEndDate, date)
    }

    fun selectPaymentMethod(card: PaymentCard?, newMethod: CardSource) {
        selectedCard = card
        paymentMethodChange.onNext(newMethod)
    }

    /**
     * Reprices with the given code for the stored end date. On success it publishes the new price
     * and then stores code through promoCode, so a failed request leaves the current promo code
     * unchanged.
     */
    override fun applyCoupon(code: String) = policy?.let {
        paymentInteractor.fetchCards(it.id, endDate?: Date(), code)
            .doOnSuccess { newPriceChange.onNext(Triple(it.basePrice, it.price, it.currency)) }
            .doOnSuccess { promoCode = code }
            .ignoreElement()
    }?: Completable.error(IllegalStateException())

    /**
     * Returns the cached policy when present. Otherwise it fetches, caches and then derives the
     * yearly end date; updateEndDate reads the cached policy, so the two steps must stay in this
     * order.
     */
    fun loadPolicy(): Single<Policy> = policy?.let { Single.just(it) }?:
        policyInteractor.getPolicy(policyNumber)
            .doOnSuccess { policy = it }
            .doOnSuccess { updateEndDate() }

    /**
     * Each observe method delivers on the main thread and returns the Disposable that the caller
     * must dispose.
     */
    fun observeNextStepAvailable(onNext: (Boolean) -> Unit, onError: (Throwable) -> Unit) =
        nextStepAvailable.observeOn(AndroidSchedulers.mainThread()).subscribe({ onNext(it) }, { onError(it) })

    fun observePriceChange(onNext: (Float?, Float, String) -> Unit, onError: (Throwable) -> Unit) =
        newPriceChange.observeOn(AndroidSchedulers.mainThread()).subscribe({ onNext(it.first, it.second, it.third) }, { onError(it) })

    fun observePaymentMethodChange(onNext: (CardSource) -> Unit, onError: (Throwable) -> Unit) =
        paymentMethodChange.observeOn(AndroidSchedulers.mainThread()).subscribe({ onNext(it) }, { onError(it) })

    fun observePromoCodeChange(onNext: (String) -> Unit, onError: (Throwable) -> Unit) =
        promoCodeChange.observeOn(AndroidSchedulers.mainThread()).subscribe({ onNext(it) }, { onError(it) })

    /**
     * Same repricing as applyCoupon but without a code, so only the price is published and the
     * promo code is left alone.
     */
    fun submitPayment() = policy?.let {
        paymentInteractor.fetchCards(it.id, endDate?: Date())
            .doOnSuccess { newPriceChange.onNext(Triple(it.basePrice, it.price, it.currency)) }
            .ignoreElement()
    }?: Completable.error(IllegalStateException())

    fun loadPaymentResult() = paymentInteractor.payWithSavedCard()

    /**
     * Confirms the policy with the installment count and the selected card, or an empty identifier
     * when no card is selected.
     */
    fun payInstallments(installments: Int) = policy?.let {
        paymentInteractor.confirmPolicy(it.id, endDate?: Date(), installments, selectedCard?.paymentIdentifier?:"")
    }?: Completable.error(IllegalStateException())

    /**
     * On success, tracks the paid sum along with whether the selected card is a flow-seven card.
     */
    fun startPayment(confirmed: Boolean, personsCount: Int): Single<PaymentData> {
        // Set before the request is built, so the processor keeps the flag even when policy is
        // null and the Single fails.
        paymentInteractor.confirmed = confirmed
        return (policy?.let {
            paymentInteractor.payForPolicy(it.id,
                selectedCard?.paymentIdentifier?:"", endDate?: Date(), confirmed, personsCount)
        }?: Single.error<PaymentData>(IllegalStateException()))
            .doOnSuccess { analyticsInteractor.trackPaymentSum(it.policy, paymentInteractor.paymentMethodId,
                AvailableCard(selectedCard.isFlowSevenCard())) }
    }

    /**
     * The bitmap is handed to the processor rather than kept here.
     */
    fun attachReceipt(bitmap: Bitmap) { paymentInteractor.image = bitmap }

    /**
     * Does not need the loaded policy; the sum is tracked as a new-card payment only when
     * confirmed is true.
     */
    fun sendPayment(confirmed: Boolean, personsCount: Int, withReceipt: Boolean): Single<Policy> =
        paymentInteractor.fetchPolicy(personsCount, confirmed, withReceipt)
            .doOnSuccess {
                if (confirmed)
                    analyticsInteractor.trackPaymentSum(it, paymentInteractor.paymentMethodId, NewCard(true))
            }

    fun applyToken(token: String) = policy?.let {
            // The token is base64-encoded before it is sent.
            val paymentTokenOriginal = token.base64Encode()
            paymentInteractor.payWithToken(it.id, paymentTokenOriginal, endDate?: Date())
                .doOnSuccess { analyticsInteractor.trackPaymentSum(it, paymentInteractor.paymentMethodId, AvailableCard(selectedCard.isFlowSevenCard())) }
    }?: Single.error<Policy>(IllegalStateException())

    /**
     * Clears paymentMethodId directly, skipping the promoCode setter and its analytics. It then
     * tells observers the code is empty and reprices on the io scheduler, ignoring both the result
     * and any error, including the one raised when no policy is loaded.
     */
    fun resetPayment() {
        paymentInteractor.paymentMethodId = ""
        promoCodeChange.onNext("")
        submitPayment()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })
    }

    fun setLoading(value: Boolean) {
        loading.onNext(value);
    }

    // Yearly policies end one year after the policy's date.
    private fun updateEndDate() {
        // Leaves endDate untouched for non-yearly policies and when no policy is loaded. For
        // example, a to date of 29 February becomes 1 March of the next year through Date
        // normalisation.
        policy?.let {
            if (it.isYearly) {
                val now = Date()
                now.time = it.to.time
                now.year += 1

                endDate = now
            }
        }
    }
}
