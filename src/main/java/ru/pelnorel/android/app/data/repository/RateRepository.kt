/*
 * Requests insurance rates from ProductApi and keeps the last successful result in memory for
 * later lookups. loadRates builds a RateRequest from the chosen countries, dates, age groups,
 * options and promo code, turns each returned program into a Rate, and replaces the cached list.
 * getRateById and normalizeRateValues work on that cached list, so they see nothing until a load
 * succeeds. Each territory name that differs from the one seen before is reported to analytics.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import io.reactivex.Observable
import io.reactivex.Single
import ru.pelnorel.android.app.data.api.ProductApi
import ru.pelnorel.android.app.data.model.RateData
import ru.pelnorel.android.app.data.request.RateRequest
import ru.pelnorel.android.app.data.factory.InsuranceConverter
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.entity.AdditionalOption
import ru.pelnorel.android.app.entity.Country
import ru.pelnorel.android.app.entity.Rate
import java.util.Date

class RateRepository @Inject constructor(
    private val pelnoRelBuyFlowApi: ProductApi,
    private val rateConverter: InsuranceConverter,
    private val analyticsInteractor: AnalyticsInteractor
) {

    /**
     * Replaced only when loadRates succeeds; a failed load keeps the previous list.
     */
    private var rates: List<Rate> = emptyList()
    /**
     * The last territory name sent to analytics. It starts empty, so an empty name on the first
     * load is never tracked.
     */
    private var currentScreen = ""

    fun getRates(): List<Rate> = rates

    /**
     * ageGroups maps an age group id to a traveller count. programOptions maps a program id to its
     * options and may be null, which sends null options in the request.
     */
    fun loadRates(
        ageGroups: Map<Long, Int>,
        countries: List<Country>,
        startDate: Date,
        endDate: Date,
        yearly: Boolean,
        programOptions: Map<Long, List<AdditionalOption>>?,
        promoCode: String?
    ): Single<List<Rate>> {
        val rateRequest = RateRequest(
            countries = getCountryCodes(countries),
            yearly = yearly,
            from = startDate,
            to = endDate,
            ageGroups = expandAgeGroups(ageGroups),
            options = getActiveRateIds(programOptions),
            promo = promoCode
        )

        // The territory is tracked before programs are converted, so it is reported even if
        // conversion later fails. Missing programs become an empty list, so the Single emits an
        // empty list rather than failing, and the cache becomes empty too.
        return pelnoRelBuyFlowApi.getPrograms(rateRequest)
            .doOnSuccess { data -> setCurrentScreen(data.territoryAnalyticsName.orEmpty()) }
            .map { data -> data.programs.orEmpty() }
            .flatMapObservable { data -> Observable.fromIterable<RateData>(data) }
            .map { data -> rateConverter.toEntity(data) }
            .toList()
            .doOnSuccess { data -> rates = data }
    }


    /**
     * The lookup runs at subscription, not at call time, so it sees the rates cached at that
     * moment. A missing id is signalled as IndexOutOfBoundsException through the Single.
     */
    fun getRateById(id: Long): Single<Rate> {
        return Single.fromCallable<Rate> {
            rates.find { it.id == id }
                ?: throw IndexOutOfBoundsException("No rate found")
        }
    }

    /**
     * Changes the cached Rate objects in place. A rate with price 100 and basePrice 120 ends with
     * price 120 and basePrice null, while a rate without basePrice keeps its price. A second call
     * changes nothing.
     */
    fun normalizeRateValues() {
        rates.forEach { rate ->
            rate.price = rate.basePrice ?: rate.price
            rate.basePrice = null
        }
    }



    // Repeats each age group id once per traveller in that group.
    private fun expandAgeGroups(ageGroups: Map<Long, Int>): List<Long> =
        ageGroups
            .flatMap { (ageGroupId, count) ->
                List(count.coerceAtLeast(0)) { ageGroupId }
            }


    /**
     * Each Country's id is sent as its country code.
     */
    private fun getCountryCodes(countries: List<Country>): List<String> =
        countries.map { it.id }



    /**
     * Keeps only options that are both enabled and changeable. For example, option 5 (enabled,
     * changeable) and option 6 (enabled, fixed) under program 1 give {1: [5]}. A program with no
     * options left maps to an empty list, and null input returns null.
     */
    private fun getActiveRateIds(
        includeProgramOptions: Map<Long, List<AdditionalOption>>?
    ): Map<Long, List<Long>>? =
        includeProgramOptions?.mapValues { (_, options) ->
            options
                .filter { it.isEnable && it.canBeChange }
                .map { it.id }
        }


    /**
     * Tracks only on change, so repeated loads for the same territory send one event.
     */
    private fun setCurrentScreen(territory: String) {
        if (territory != currentScreen) {
            currentScreen = territory
            analyticsInteractor.trackTerritoryChosen(territory)
        }
    }
}
