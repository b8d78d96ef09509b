/*
 * Holds the state of one purchase flow (countries, dates, age-group counts, travellers, selected
 * rate, payment card and promo code) and pushes changes to the UI through Rx subjects. Setters
 * store a value in a field and then emit it. Rate requests send the current countries, dates, age
 * groups and options flag to RatesInteractor, and any returned rate flagged isSelect becomes
 * selectedRate. The payment calls pass the same stored state to PaymentProcessor and record
 * analytics on success. The promo code is kept in paymentInteractor.paymentMethodId, and a stored
 * draft can seed the state at construction and receive it back in resetPolicyAsync.
 */
package ru.pelnorel.android.app.domain.buyflow

import ru.pelnorel.android.app.di.buyflow.BuyFlowScope
import android.graphics.Bitmap
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Date
import javax.inject.Inject
import ru.pelnorel.android.app.data.exception.PaymentDeclinedException
import ru.pelnorel.android.app.data.model.PaymentData
import ru.pelnorel.android.app.data.model.PaymentGatewayData
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.AvailableCard
import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.domain.buyflow.payment.NewCard
import ru.pelnorel.android.app.domain.buyflow.payment.NoCard
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.domain.buyflow.rates.RatesInteractor
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.domain.settings.TravellersInteractor
import ru.pelnorel.android.app.entity.AdditionalOption
import ru.pelnorel.android.app.entity.CardInfo
import ru.pelnorel.android.app.entity.Contacts
import ru.pelnorel.android.app.entity.Country
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.entity.PaymentProgress
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.entity.Rate
import ru.pelnorel.android.app.entity.isFlowSevenCard
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataValidator
import ru.pelnorel.android.app.extensions.base64Encode

/**
 * One instance exists per BuyFlowScope, so every consumer injected in that scope shares the fields
 * below. resumeIncomplete decides in init whether the first stored draft is loaded.
 */
@BuyFlowScope
class BuyFlowInteractor @Inject constructor(
        userInteractor: UserInteractor,
        promoCodeInteractor: PromoCodeInteractor,
        private val resumeIncomplete: Boolean,
        private val ageGroupsInteractor: AgeGroupInteractor,
        private val incompletePolicyInteractor: IncompletePolicyInteractor,
        private val paymentInteractor: PaymentProcessor,
        private val travellersInteractor: TravellersInteractor,
        private val personalDataValidator: PersonalDataValidator,
        private val rateInteractor: RatesInteractor,
        private val analyticsInteractor: AnalyticsInteractor,
        private val featureProvider: RegionInteractor
) : CouponInteractor {

    val isResuming: Boolean get() = resumeIncomplete
    /**
     * Reads hasSavedCard on each access rather than caching it.
     */
    val isPaymentAvailable: Boolean get() = paymentInteractor.hasSavedCard

    // region Rates

    var countries: List<Country> = emptyList()
        private set
    /**
     * A PublishSubject does not replay, so late subscribers must read countries for the current
     * list.
     */
    val countriesSubject = PublishSubject.create<List<Country>>()

    /**
     * Index 0 is the start date and index 1 the end date, and null means not chosen yet. Rate and
     * payment calls substitute the current time for a null end.
     */
    var dates: Array<Date?> = arrayOfNulls(2)
        private set
    val datesSubject = PublishSubject.create<Array<Date?>>()

    /**
     * Maps an age-group id to a traveller count. The sum of the values sets how many Person slots
     * setAgeGroupCounts creates.
     */
    var ageGroupCounts = mapOf<Long, Int>()
        private set
    val ageGroupCountsSubject = PublishSubject.create<Map<Long, Int>>()

    /**
     * Taken once at construction; applyUserInfo changes its fields in place.
     */
    val userInfo: Contacts = userInteractor.personalData

    /**
     * Changed only by setOptionsEnabled. notifyOptions emits without storing, so the two must be
     * called separately.
     */
    var optionsEnabled: Boolean = false
        private set
    val optionsSubject = PublishSubject.create<Boolean>()

    var termsAccepted = false
    /**
     * Replays the latest selected rate to new subscribers. It is fed only by setSelectedRate.
     */
    val rateSubject = BehaviorSubject.create<Rate>()

    /**
     * Emits whatever updatePromoCode stored in paymentMethodId, including an empty string on
     * reset.
     */
    val promoCodeSubject = BehaviorSubject.create<String>()

    val additionalOptionsSubject = PublishSubject.create<List<AdditionalOption>>()

    // endregion

    // region Payment

    var paymentMethod: CardSource? = null
        private set
    /**
     * Both replay their last value. cardPaymentSubject is true only when the method is NewCard.
     */
    val paymentMethodSubject = BehaviorSubject.create<CardSource>()
    val cardPaymentSubject = BehaviorSubject.create<Boolean>()

    // endregion

    // region Person Data

    var persons: MutableList<Person> = mutableListOf()

    // endregion

    val policySubject = BehaviorSubject.create<CardInfo>()

    // region Errors

    private val errorsSubject = PublishSubject.create<Throwable>()

    // endregion

    // region Confirmation

    val confirmationSubject = PublishSubject.create<Boolean>()

    // endregion


    // region Rates

    var paymentDetails: PaymentCard? = null
        private set

    fun setCountries(newCountries: List<Country>) {
        countries = newCountries
        countriesSubject.onNext(countries)
        analyticsInteractor.trackCountriesChosen(countries)
    }

    fun setDates(newDates: Array<Date?>) {
        // Tracking fires only when the new array matches the stored one element by element and
        // both stored dates are set. For example, stored [d1,d2] and new [d1,d2] tracks (d1,d2),
        // while new [d1,d3] is stored without tracking.
        if (newDates.contentEquals(dates) && dates[0] != null && dates[1] != null) {
            analyticsInteractor.trackDatesChosen(dates[0] ?: Date(), dates[1] ?: Date())
        }
        dates = newDates
        // Subscribers never receive a half-filled range, although the field itself may hold one.
        if (dates[0] != null && dates[1] != null) {
            datesSubject.onNext(dates)
        }
    }

    fun setAgeGroupCounts(newAgeGroups: Map<Long, Int>) {
        // An equal map is re-emitted without touching persons, so traveller data already entered
        // survives.
        if (ageGroupCounts == newAgeGroups) {
            ageGroupCountsSubject.onNext(ageGroupCounts)
            return
        }

        ageGroupCounts = newAgeGroups.toMap()

        // Any change discards entered traveller data and creates blank slots. For example, {1:2,
        // 3:1} yields three blank persons.
        persons.clear()
        for (i in 0 until ageGroupCounts.values.sum()) {
            persons.add(Person(name = "", surname = "", birthday = null))
        }
        ageGroupCountsSubject.onNext(ageGroupCounts)
    }

    fun notifyOptions(enabled: Boolean) {
        optionsSubject.onNext(enabled)
    }

    fun setOptionsEnabled(enabled: Boolean) {
        optionsEnabled = enabled
    }

    /**
     * Same stream as updateRates, plus limit analytics for the rate flagged isSelect.
     */
    fun getRateUpdates(): Observable<Rate> = updateRates()
            .doOnNext { rate: Rate ->
                if (rate.isSelect) {
                    analyticsInteractor.trackLimit(rate.insuranceAmount, rate.insuranceCurrency, rate.price, rate.currency, rate.analyticsName)
                }
            }

    // endregion

    // region Persons

    fun replacePersons(persons: List<Person>) {
        // An empty list is ignored, so the current travellers stay.
        if (persons.isNotEmpty()) {
            this.persons.clear()
            this.persons.addAll(persons)
        }
    }

    // endregion

    // region Rates & Persons

    fun recountAgeGroups(callback: (Boolean) -> Unit) {
        // Each birthday is mapped to an age-group id, and zip waits for all of them before
        // countAgeGroupsFromIds runs. A person without a birthday makes `!!` throw while the list
        // is built, before subscription. An empty persons list completes without emitting, so the
        // callback is then never invoked. Errors are only printed, and the subscription is not
        // kept.
        Observable.zip(persons
                .asSequence()
                .map { it.birthday!! }
                .map { ageGroupsInteractor.getAgeGroupIdForBirthday(it) }
                .map { it.toObservable() }
                .toList(), Function<Array<Any>, Boolean> { ids -> countAgeGroupsFromIds(ids) })
                .doOnNext { same: Boolean ->
                    if (!same) {
                        // Reports the rate selected before the recount; selectedRate is not
                        // refreshed here.
                        selectedRate?.let {
                            analyticsInteractor.trackLimitChanged(it.insuranceAmount, it.insuranceCurrency, it.price, it.currency, it.analyticsName)
                        }
                    }
                }
                .subscribe({ same: Boolean -> callback.invoke(same) }, { error: Throwable -> error.printStackTrace() })
    }

    /**
     * @return true, если количество путешественников по возрастным группам не изменилось
     */
    private fun countAgeGroupsFromIds(ids: Array<out Any?>): Boolean {
        // The copy keeps the existing keys in order and zeroes them, so a group that lost its
        // travellers stays with 0 and new ids are appended. For example, {10:2, 20:1} with ids
        // [10,10,10] becomes {10:3, 20:0}, which is emitted and returns false.
        val newAgeGroupCounts = LinkedHashMap(ageGroupCounts).apply {
            for (key in keys)
                put(key, 0)
            for (id in ids) {
                // Every id must be a Long, otherwise the cast throws ClassCastException.
                val ageGroupId = id as Long
                put(ageGroupId, (this[ageGroupId] ?: 0) + 1)
            }
        }

        // Map equality compares entries and ignores key order.
        val sameCounts = newAgeGroupCounts == ageGroupCounts

        if (!sameCounts) {
            ageGroupCounts = newAgeGroupCounts
            ageGroupCountsSubject.onNext(ageGroupCounts)
        }

        return sameCounts
    }

    // endregion

    // region Payment

    fun setPaymentMethod(newMethod: CardSource, card: PaymentCard? = null) {
        // Omitting card sets paymentDetails to null, clearing any earlier card.
        paymentDetails = card
        paymentMethod = newMethod
        paymentMethodSubject.onNext(newMethod)
        cardPaymentSubject.onNext(paymentMethod is NewCard)
    }

    /**
     * Success analytics report NewCard with the foreign-region flag whatever method was chosen.
     */
    fun sendPaymentRequest(trackPayment: Boolean, step: Int, confirmed: Boolean): Single<Policy> = paymentInteractor
            .fetchPolicy(step, trackPayment, confirmed)
            .doOnSuccess { policy: Policy ->
                if (trackPayment) {
                    analyticsInteractor.trackPaymentSum(policy, paymentInteractor.paymentMethodId, NewCard(featureProvider.isForeignRegion()))
                }
            }

    fun requestCardPayment(step: Int): Single<PaymentGatewayData> {
        analyticsInteractor.trackPaymentMethod(NewCard(featureProvider.isForeignRegion()))
        // A blank id becomes null. The id is the promo code stored by updatePromoCode.
        val contactId = paymentInteractor.paymentMethodId.takeIf { !it.isNullOrBlank() }
        // Missing dates are replaced with the current time.
        return paymentInteractor.saveMedicalData(contactId, userInfo, persons, selectedRate, optionsEnabled, countries, dates[0] ?: Date(), dates[1] ?: Date(), paymentDetails?.endsWith, step)
    }

    fun buyPolicy(confirmationSelected: Boolean, step: Int): Single<PaymentData> {
        // The flag must be set on the processor before submitPolicy runs.
        paymentInteractor.confirmed = confirmationSelected
        val isFlowSeven = paymentDetails.isFlowSevenCard()
        // The method analytics depend on confirmationSelected, but success analytics always report
        // AvailableCard.
        analyticsInteractor.trackPaymentMethod(if (confirmationSelected) AvailableCard(isFlowSeven) else NewCard(isFlowSeven))
        val contactId = paymentInteractor.paymentMethodId.takeIf { !it.isNullOrBlank() }
        return paymentInteractor.submitPolicy(contactId, userInfo, persons, selectedRate, optionsEnabled, countries, dates[0] ?: Date(), dates[1] ?: Date(), paymentDetails?.endsWith, confirmationSelected, step)
                .doOnSuccess { data: PaymentData -> analyticsInteractor.trackPaymentSum(data.policy, paymentInteractor.paymentMethodId, AvailableCard(isFlowSeven)) }
    }

    fun payWithToken(token: String): Single<Policy> {
        analyticsInteractor.trackPaymentMethod(NoCard)
        // Same null-for-blank rule as requestCardPayment. The token is base64-encoded before it is
        // sent.
        val methodId = paymentInteractor.paymentMethodId.takeIf { !it.isNullOrBlank() }
        return paymentInteractor
                .submitPolicyWithToken(methodId, userInfo, persons, selectedRate, optionsEnabled, countries, dates[0] ?: Date(), dates[1] ?: Date(), token.base64Encode())
                .doOnSuccess { policy: Policy -> analyticsInteractor.trackPaymentSum(policy, paymentInteractor.paymentMethodId, AvailableCard(paymentDetails.isFlowSevenCard())) }
    }

    fun observePaymentResult(): Single<PaymentData> = paymentInteractor.payWithSavedCard()

    fun getPaymentProgress(): PaymentProgress = paymentInteractor.progress

    fun setSignature(resource: Bitmap) {
        // The signature is held on the processor for later payment calls.
        paymentInteractor.image = resource
    }

    fun getPaymentMethodId(): String = paymentInteractor.paymentMethodId

    // endregion

    // region Travellers

    fun getValidTravellers(): Flowable<List<Person>> = travellersInteractor.getPersons()
            .map { persons: List<Person> ->
                persons.filter {
                    // Keeps travellers the validator accepts by isAfterToday. A traveller without
                    // a birthday throws.
                    personalDataValidator.isAfterToday(it.birthday!!)
                }
            }


    // endregion Travellers

    fun resetRates() {
        // The promo code is cleared first so that setDefaultProgramBuyParams restores base prices
        // for the re-fetched rate. Errors are only printed, and the subscription is not kept.
        updatePromoCode("")
        rateInteractor.clearRates()
        selectRate(rateInteractor.getSelectedRateId())
                .subscribe({ rate: Rate ->
                    setDefaultProgramBuyParams(rate)
                    additionalOptionsSubject.onNext(rate.additionalOptions)
                }, { error: Throwable -> error.printStackTrace() })
    }

    /**
     * The code is stored only when the rate stream completes, so a failed request leaves the
     * previous code in place. Each rate flagged isSelect becomes selected, is tracked and has its
     * options emitted.
     */
    override fun applyCoupon(code: String): Completable = rateInteractor
            .getRates(ageGroupCounts, countries, dates[0] ?: Date(), dates[1] ?: Date(), optionsEnabled, code)
            .doOnComplete { updatePromoCode(code) }
            .doOnNext { rate: Rate ->
                if (rate.isSelect) {
                    setSelectedRate(rate)
                    analyticsInteractor.trackLimit(rate.insuranceAmount, rate.insuranceCurrency, rate.price, rate.currency, rate.analyticsName)
                    additionalOptionsSubject.onNext(rate.additionalOptions)
                }
            }
            .ignoreElements()

    // region PromoCode

    private fun updatePromoCode(promoCode: String) {
        // Later payment calls read this field as their contact or method id, and
        // setDefaultProgramBuyParams treats a non-blank value as an applied promo code.
        paymentInteractor.paymentMethodId = promoCode
        promoCodeSubject.onNext(paymentInteractor.paymentMethodId)
        if (promoCode.isNotBlank())
            analyticsInteractor.trackPromoCode(promoCode)
    }

    // endregion

    fun updateRates(): Observable<Rate> = rateInteractor.getRates(ageGroupCounts, countries, dates[0] ?: Date(), dates[1] ?: Date(), optionsEnabled)
            .doOnNext { rate: Rate ->
                if (rate.isSelect) {
                    // Only the rate flagged isSelect is stored; the others just pass downstream.
                    setSelectedRate(rate)
                }
            }
            .doOnError { error: Throwable ->
                if (error is PaymentDeclinedException) {
                    // A declined payment clears the promo code, and the error still reaches the
                    // subscriber.
                    updatePromoCode("")
                }
            }

    var selectedRate: Rate? = null
        private set

    /**
     * Option prices are adjusted in map before the success hook, so selectedRate and subscribers
     * see the adjusted prices. The limit is tracked even when isSelect is false.
     */
    fun selectRate(rateId: Long): Single<Rate> = rateInteractor.getRateById(rateId)
            .map { rate: Rate ->
                setDefaultProgramBuyParams(rate)
                rate
            }
            .doOnSuccess { rate: Rate ->
                if (rate.isSelect) {
                    setSelectedRate(rate)
                }
                analyticsInteractor.trackLimit(rate.insuranceAmount, rate.insuranceCurrency, rate.price, rate.currency, rate.analyticsName)
            }

    /**
     * The first doOnNext stores the rate, then the second tracks it, in that order for each
     * emitted rate.
     */
    fun addOption(optionId: Long): Observable<Rate> = rateInteractor.selectRate(optionId, ageGroupCounts, countries, dates[0] ?: Date(), dates[1] ?: Date(), optionsEnabled)
            .doOnNext { rate: Rate ->
                if (rate.isSelect) {
                    setSelectedRate(rate)
                }
            }
            .doOnNext { rate: Rate ->
                if (rate.isSelect) {
                    analyticsInteractor.trackLimit(rate.insuranceAmount, rate.insuranceCurrency, rate.price, rate.currency, rate.analyticsName)
                }
            }

    /**
     * Mirrors addOption but asks RatesInteractor to unselect the option.
     */
    fun removeOption(optionId: Long): Observable<Rate> = rateInteractor.unselectRate(optionId, ageGroupCounts, countries, dates[0] ?: Date(), dates[1] ?: Date(), optionsEnabled)
            .doOnNext { rate: Rate ->
                if (rate.isSelect) {
                    setSelectedRate(rate)
                }
            }
            .doOnNext { rate: Rate ->
                if (rate.isSelect) {
                    analyticsInteractor.trackLimit(rate.insuranceAmount, rate.insuranceCurrency, rate.price, rate.currency, rate.analyticsName)
                }
            }

    /**
     * The only place rateSubject emits.
     */
    private fun setSelectedRate(rate: Rate) {
        selectedRate = rate
        rateSubject.onNext(rate)
    }


    fun clearRates() {
        // Resets the selection inside RatesInteractor only; selectedRate and rateSubject keep
        // their values.
        rateInteractor.resetSelection()
    }

    private fun applyUserInfo(info: Contacts) {
        // A blank email or phone number in info leaves the current value.
        if (info.email.isNotBlank()) {
            userInfo.email = info.email
        }
        if (info.phone.phoneNumber.isNotBlank()) {
            userInfo.phone = info.phone
        }
    }


    private fun setDefaultProgramBuyParams(rate: Rate) {
        for (additionalOption in rate.additionalOptions) {
            // When no promo code is stored, each option price falls back to basePrice, or keeps
            // its price when basePrice is null. With a promo code the prices are left untouched.
            if (getPaymentMethodId().isNullOrBlank()) additionalOption.price = additionalOption.basePrice ?: additionalOption.price
        }
    }


    /**
     * Kotlin runs initializers in declaration order, so this block must stay below all property
     * declarations because the setters it calls emit through subjects. PublishSubject emissions
     * here reach no subscribers; only promoCodeSubject replays.
     */
    init {
        var promoCode: String
        if (resumeIncomplete) {
            // Resuming requires at least one stored draft, otherwise indexing throws.
            val draft = incompletePolicyInteractor.getPolicyDrafts()[0]
            setCountries(draft.countries)
            setDates(@Suppress("UNCHECKED_CAST") (draft.dates as Array<Date?>))
            setAgeGroupCounts(draft.ageGroups)
            setOptionsEnabled(draft.isYearly)
            // Assigned after setAgeGroupCounts so the draft travellers replace the blank slots it
            // created.
            persons = draft.persons.toMutableList()
            promoCode = draft.promoCode
        } else {
            promoCode = ""
        }
        // A valid promo code from PromoCodeInteractor overrides the code from the draft.
        if (promoCodeInteractor.isPromoCodeValid())
            promoCode = promoCodeInteractor.getCurrentPromoCode().promo
        if (promoCode.isNotBlank())
            updatePromoCode(promoCode)
    }

    /**
     * Reason 1 clears the rate and the age groups, reason 2 only the rate, and other values keep
     * both. No subject is notified of these changes. The draft stored afterwards uses
     * paymentMethodId as its promo code, and the sleep blocks the subscribing thread for 100 ms.
     */
    fun resetPolicyAsync(reason: Int): Completable = Completable.fromCallable {
        incompletePolicyInteractor.clearCache()
        // 1 — сбрасываем тариф и возрастные группы, 2 — только тариф
        when (reason) {
            1 -> {
                selectedRate = null
                ageGroupCounts = mapOf()
            }
            2 -> selectedRate = null
        }
        incompletePolicyInteractor.storePolicyDraft(countries, dates, optionsEnabled, ageGroupCounts, paymentInteractor.paymentMethodId, selectedRate, persons, userInfo)
        rateInteractor.resetSelection()
        Thread.sleep(100)
    }
}
