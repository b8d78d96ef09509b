/*
 * Loads travel rates and keeps track of which one the user has selected. It also caches each
 * rate's additional options so that toggled options go back to the repository on the next load.
 * getRates is the core path: it loads, caches once, and marks selection on each emitted rate.
 * selectRate and unselectRate change an option in the cache, reload, then send an analytics event.
 * syncSelectedRate writes the final selection into the policy draft.
 */
package ru.pelnorel.android.app.domain.buyflow.rates

import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.RateRepository
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.entity.AdditionalOption
import ru.pelnorel.android.app.entity.Country
import ru.pelnorel.android.app.entity.Rate

class RatesInteractor @Inject constructor(
    private val ratesRepository: RateRepository,
    private val paymentInteractor: PaymentProcessor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val incompletePolicyInteractor: IncompletePolicyInteractor,
    loadPersistedSelection: Boolean
) {

    /**
     * 0 means nothing has been chosen yet. isRateSelected then keeps whatever isSelect flag the
     * rate arrived with.
     */
    private var selectedRateId: Long = 0

    /**
     * Maps a rate id to that rate's additional options. It is filled only while empty, so later
     * loads keep the isEnable states changed by setRateSelected.
     */
    private val ratesByAgeGroup = mutableMapOf<Long, List<AdditionalOption>>()

    init {
        // Restores the cache and selection from rates saved in the draft, falling back to 0 if
        // none is flagged.
        if (loadPersistedSelection) {
            incompletePolicyInteractor.getRates()?.let { rates ->
                cacheRates(rates)
                selectedRateId = rates.firstOrNull { it.isSelect }?.id ?: 0
            }
        }
    }

    fun getSelectedRateId(): Long = selectedRateId

    fun getRates(
        ageGroups: Map<Long, Int>,
        countries: List<Country>,
        startDate: Date,
        endDate: Date,
        withRobot: Boolean,
        paymentMethodId: String? = null,
    ): Observable<Rate> {
        // An explicit id wins. Otherwise the processor's id is used, and an empty processor id
        // becomes null.
        val actualPaymentMethodId = paymentMethodId
            ?: paymentInteractor.paymentMethodId.takeIf { it.isNotEmpty() }

        return ratesRepository
            .loadRates(
                ageGroups,
                countries,
                startDate,
                endDate,
                withRobot,
                ratesByAgeGroup.takeIf { it.isNotEmpty() },
                actualPaymentMethodId
            )
            .doOnSuccess(::cacheRates)
            .flatMapObservable { Observable.fromIterable(it) }
            .doOnNext { rate ->
                rate.isSelect = isRateSelected(rate)
                // With selectedRateId 0, a rate that the repository flagged as selected becomes
                // the stored selection.
                if (rate.isSelect) {
                    selectedRateId = rate.id
                }
            }
    }

    fun getRateById(id : Long) : Single<Rate> {
        // The id is stored before the check, so the returned rate is marked selected whenever its
        // id equals the requested id.
        return ratesRepository.getRateById(id).doOnSuccess {
            selectedRateId = id
            it.isSelect = isRateSelected(it)
        }
    }

    fun selectRate(
        rateId: Long,
        ageGroups: Map<Long, Int>,
        countries: List<Country>,
        startDate: Date,
        endDate: Date,
        withRobot: Boolean
    ): Observable<Rate> {
        // Flips isEnable on the cached additional option with this id before reloading, so the new
        // state is sent to loadRates.
        setRateSelected(rateId, true)
        return getRates(ageGroups, countries, startDate, endDate, withRobot)
            .doOnComplete { trackOption(rateId) }
    }

    fun unselectRate(
        rateId: Long,
        ageGroups: Map<Long, Int>,
        countries: List<Country>,
        startDate: Date,
        endDate: Date,
        withRobot: Boolean
    ): Observable<Rate> {
        setRateSelected(rateId, false)
        return getRates(ageGroups, countries, startDate, endDate, withRobot)
            .doOnComplete { trackOption(rateId) }
    }

    fun clearRates() {
        // Re-reads the current selection with both outcomes ignored, which re-stores
        // selectedRateId.
        ratesRepository.normalizeRateValues()
        getRateById(selectedRateId)
            .subscribe({ }, { })
    }

    fun resetSelection() {
        selectedRateId = 0
        // Clearing the cache lets the next load fill it again from fresh rates.
        ratesByAgeGroup.clear()
    }

    fun syncSelectedRate() {
        // Each repository rate is flagged by comparing it with the current selection, and then all
        // of them are saved to the draft.
        val rates = ratesRepository.getRates()
        rates.forEach { rate ->
            rate.isSelect = rate.id == getSelectedRateId()
        }
        incompletePolicyInteractor.saveRates(rates)
    }

    private fun cacheRates(rates: List<Rate>) {
        if (ratesByAgeGroup.isEmpty()) {
            rates.forEach { ratesByAgeGroup[it.id] = it.additionalOptions }
        }
    }

    private fun isRateSelected(rate: Rate): Boolean {
        return if (selectedRateId == 0L) rate.isSelect else selectedRateId == rate.id
    }

    private fun setRateSelected(rateId: Long, selected: Boolean) {
        ratesByAgeGroup.values
            .asSequence()
            .flatMap { it.asSequence() }
            .filter { it.id == rateId }
            .forEach { it.isEnable = selected }
    }

    /**
     * Reports the option's current isEnable value, read after the reload completes. Nothing is
     * sent if the id is not in the cache.
     */
    private fun trackOption(rateId: Long) {
        ratesByAgeGroup.values
            .asSequence()
            .flatMap { it.asSequence() }
            .filter { it.id == rateId }
            .firstOrNull()
            ?.let { analyticsInteractor.trackToggle(it.isEnable, it.analyticsName) }
    }
}
