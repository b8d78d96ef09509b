/*
 * Keeps the unfinished purchase draft, its rates and the country list in the policy repository.
 * storePolicyDraft resolves each age group with a positive count on an io thread and joins them
 * into a readable description with the right plural form. Only when every lookup has finished does
 * it build and save a PolicyModel and emit on readySubject. observeReady is how callers learn that
 * a save happened, on the main thread. A failed lookup is only logged, so no draft is saved and no
 * ready signal goes out.
 */
package ru.pelnorel.android.app.domain.order

import ru.pelnorel.android.app.di.app.AppScope
import android.util.Log
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Date
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.PolicyRepository
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor
import ru.pelnorel.android.app.entity.AgeGroup
import ru.pelnorel.android.app.entity.AgeGroupPlural
import ru.pelnorel.android.app.entity.Contacts
import ru.pelnorel.android.app.entity.Country
import ru.pelnorel.android.app.entity.CountrySection
import ru.pelnorel.android.app.entity.PolicyModel
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.entity.Rate
import ru.pelnorel.android.app.presentation.buyflow.format.CurrencyFormatter

@AppScope
class IncompletePolicyInteractor @Inject constructor(
    private val incompletePolicyRepository: PolicyRepository,
    private val ageGroupsInteractor: AgeGroupInteractor,
) {

    /**
     * A PublishSubject keeps no past values: a subscriber added after a save does not see it, and
     * each successful save emits once to every current subscriber.
     */
    private val readySubject = PublishSubject.create<Boolean>()

    /**
     * A null list is ignored, leaving any stored rates unchanged.
     */
    fun saveRates(rates: List<Rate>?) {
        rates?.let { incompletePolicyRepository.saveRates(it) }
    }

    fun getRates(): List<Rate> {
        return incompletePolicyRepository.getRates()
    }

    fun getPolicyDrafts(): List<PolicyModel> {
        return incompletePolicyRepository.getPolicies()
    }

    fun saveCountries(countries: List<CountrySection>) {
        incompletePolicyRepository.setCountries(countries)
    }

    fun storePolicyDraft(
        countries: List<Country>,
        dates: Array<Date?>,
        hasTravels: Boolean,
        ageGroups: Map<Long, Int>,
        promoCode: String,
        rate: Rate?,
        persons: List<Person>,
        contacts: Contacts
    ) {
        var description = ""

        // Groups with a zero or negative count are left out of the description, though the full
        // ageGroups map is still saved; if none remain, the stream completes at once and the draft
        // is saved with an empty description.
        val positivePeopleCount = ageGroups.filterValues { it > 0 }

        // flatMapSingle emits in the order the lookups finish, not in map order, so the parts of
        // the description may come in any order.
        Observable.fromIterable(positivePeopleCount.keys)
            .flatMapSingle { id -> lookupAgeGroup(id) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { ageGroup ->
                    if (description.isNotEmpty()) {
                        description += ", "
                    }
                    val count = ageGroups[ageGroup.id]
                    // Each part is the count, a space and the plural form chosen by
                    // getAgeGroupPlural; for counts 2 and 1 the result reads "2 <FEW form>, 1 <ONE
                    // form>".
                    description =
                        description + count + " " + ageGroup.plural.getValue(getAgeGroupPlural(count!!))
                },
                this::logCacheError,
                {
                    persistPolicyDraft(
                        rate,
                        countries,
                        dates,
                        hasTravels,
                        ageGroups,
                        promoCode,
                        description,
                        persons,
                        contacts
                    )
                })

    }

    private fun lookupAgeGroup(id: Long): Single<AgeGroup> {
        return ageGroupsInteractor.getAgeGroupById(id)
    }

    private fun persistPolicyDraft(
        rate: Rate?,
        countries: List<Country>,
        dates: Array<Date?>,
        hasTravels: Boolean,
        ageGroups: Map<Long, Int>,
        promoCode: String,
        description: String,
        persons: List<Person>,
        contacts: Contacts
    ) {
        // With no rate the cost text is empty; otherwise the price is formatted with the rate's
        // currency code.
        val costDescription =
            if (rate == null) ""
            else CurrencyFormatter.formatPrice(
                rate.price,
                rate.currency.currencyCode
            )
        incompletePolicyRepository.savePolicy(
            PolicyModel(
                null,
                countries,
                @Suppress("UNCHECKED_CAST") (dates as Array<Date>),
                hasTravels,
                ageGroups,
                promoCode,
                costDescription,
                description,
                persons,
                contacts
            )
        )
        readySubject.onNext(true)
    }

    private fun logCacheError(error: Throwable) {
        Log.e("STORE CACHE ERROR", error.localizedMessage, error)
    }

    fun clearCache() {
        incompletePolicyRepository.clearPolicies()
    }

    fun observeReady(subscriber: (Boolean) -> Unit): Disposable {
        return readySubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { subscriber(true) }
    }

    /**
     * Chooses the plural category from the count alone: 1 gives ONE, 2 to 4 give FEW, and 0, 5,
     * 11, 21 or 22 all give MANY.
     */
    private fun getAgeGroupPlural(count: Int): AgeGroupPlural {
        return when (count) {
            1 -> AgeGroupPlural.ONE
            in 2..4 -> AgeGroupPlural.FEW
            else -> AgeGroupPlural.MANY
        }
    }
}
