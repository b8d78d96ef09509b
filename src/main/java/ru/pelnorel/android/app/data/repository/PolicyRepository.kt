/*
 * Reads policy models from local storage and fills in their display details. Each policy's country
 * references are replaced with full Country objects from cached country sections, and its
 * age-group counts are turned into a readable text. Countries and age groups are cached in two
 * fields, which are filled by the setters, by an age-group load started in init, or by blocking
 * reads the first time fillPolicyDetails finds them empty. Rate options are kept separately as
 * JSON.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.pelnorel.android.app.data.system.RateOptionsStorage
import ru.pelnorel.android.app.data.system.converter.CountrySectionConverter
import ru.pelnorel.android.app.data.system.database.CountrySectionDatabase
import ru.pelnorel.android.app.data.system.database.PolicyDatabase
import ru.pelnorel.android.app.entity.AgeGroup
import ru.pelnorel.android.app.entity.AgeGroupPlural
import ru.pelnorel.android.app.entity.Country
import ru.pelnorel.android.app.entity.CountrySection
import ru.pelnorel.android.app.entity.PolicyModel
import ru.pelnorel.android.app.entity.Rate

class PolicyRepository @Inject constructor(
    private val policyDatabase: PolicyDatabase,
    private val countriesDatabase: CountrySectionDatabase,
    private val countrySectionConverter: CountrySectionConverter,
    private val ageGroupsRepository: AgeGroupRepository,
    private val ratesOptionManager: RateOptionsStorage,
    private val gson: Gson
) {

    /**
     * Starts loading age groups as soon as the repository is built, and a failure is only printed.
     */
    init {
        ageGroupsRepository
            .loadAgeGroups()
            .subscribe(::assignAgeGroups, ::logError)
    }

    private var countries = emptyList<Country>()
    private var ageGroups = emptyList<AgeGroup>()

    fun saveRates(value: List<Rate>) {
        ratesOptionManager.rates = gson.toJson(value)
    }

    fun getRates(): List<Rate> {
        // The TypeToken keeps the List<Rate> element type, which erasure would otherwise lose, so
        // Gson builds Rate objects.
        val listType = object : TypeToken<List<Rate>>() {}.type
        return gson.fromJson(ratesOptionManager.rates, listType)
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }

    private fun assignAgeGroups(newAgeGroups: List<AgeGroup>) {
        ageGroups = newAgeGroups
    }

    fun getPolicies(): List<PolicyModel> {
        val policies = policyDatabase
            .getPolicyExtraDao()
            .getAll()
        return fillPolicyDetails(policies)
    }

    fun savePolicy(policy: PolicyModel) {
        policyDatabase
            .getPolicyExtraDao()
            .insert(policy)
    }

    fun clearPolicies() {
        // Clearing also overwrites the stored rates with an empty JSON list, so getRates
        // afterwards returns an empty list.
        saveRates(emptyList())
        return policyDatabase
            .getPolicyExtraDao()
            .deleteAll()
    }

    fun setCountries(countries: List<CountrySection>) {
        // Flattens the sections into one list of countries in section order, and this cached list
        // is what matchCountries searches.
        this.countries = countries
            .asSequence()
            .flatMap(SectionCountriesExtractor::flattenSection)
            .toList()
    }

    fun setAgeGroups(ageGroups: List<AgeGroup>) {
        this.ageGroups = ageGroups
    }

    // Loads countries and age groups from storage when they are not cached yet,
    // then resolves each policy's countries and builds its age group description.
    private fun fillPolicyDetails(list: List<PolicyModel>): List<PolicyModel> {

        // Countries are read from the database only while the cache is empty. firstOrError takes
        // the first emission, and blockingGet holds the calling thread until it arrives. An empty
        // result leaves the cache empty, so the read repeats on the next call.
        countries = when {
            countries.isEmpty() -> countriesDatabase
                .getCountrySectionDao()
                .getAll()
                .firstOrError()
                .blockingGet()
                .asSequence()
                .map(countrySectionConverter::toEntity)
                .flatMap(CountryFlattener::flattenSection)
                .toList()
            else -> countries
        }

        // Unlike the country read, a failed age-group load is caught and printed, which leaves
        // ageGroups at its previous value.
        try {
            ageGroups = when {
                ageGroups.isEmpty() -> ageGroupsRepository
                    .loadAgeGroups()
                    .firstOrError()
                    .blockingGet()
                else -> ageGroups
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Each policy is copied, not changed, and gets its resolved countries and age-group text.
        return list
            .asSequence()
            .map { policy ->
                policy.copy(
                    countries = matchCountries(policy.countries, countries),
                    groupsString = formatAgeGroups(policy.ageGroups, ageGroups)
                )
            }.toList()
    }

    /**
     * Every country in list is replaced by the entry in list1 with the same id, and first() throws
     * NoSuchElementException when an id is missing.
     */
    private fun matchCountries(list: List<Country>, list1: List<Country>): List<Country> {

        return list
            .asSequence()
            .map(CountryMatcher(list1)::findMatchingCountry)
            .toList()
    }

    private fun formatAgeGroups(
        map: Map<Long, Int>,
        list: List<AgeGroup>
    ): String {

        // Groups with a count of zero or less are left out. For example, {3: 2, 7: 1, 9: 0} gives
        // descriptions for ids 3 and 7 only, joined with the default ", " separator. Each
        // remaining id must exist in list, or first() throws.
        val groups = map
            .filter { it.value > 0 }

        val keys = groups
            .keys
            .asSequence()
            .map(AgeGroupFinder(list)::findAgeGroup)

        val entryToString = AgeGroupDescriber(map, this)::describeAgeGroup

        return keys.joinToString(transform = entryToString)
    }

    private class AgeGroupDescriber(
        private val map: Map<Long, Int>,
        private val that: PolicyRepository
    ) {
        fun describeAgeGroup(ageGroup: AgeGroup): CharSequence {
            // A group absent from map yields an empty string. Because the ids come from map's own
            // keys, this branch is only a guard.
            val ageGroupCount = map[ageGroup.id] ?: return ""
            val plural = ageGroup.plural.getValue(that.selectPlural(ageGroupCount))
            return "$ageGroupCount $plural"
        }
    }

    private class AgeGroupFinder(
        private val ageGroups: List<AgeGroup>
    ) {
        fun findAgeGroup(it: Long): AgeGroup {

            return ageGroups
                .first { ageGroup ->
                    ageGroup.id == it
                }
        }
    }

    private object SectionCountriesExtractor {
        fun flattenSection(section: CountrySection): Sequence<Country> {
            return section.countries.asSequence()
        }
    }

    /**
     * A count of 1 picks ONE, 2 to 4 pick FEW, and every other count, including 0, 5, 11 and 21,
     * picks MANY.
     */
    private fun selectPlural(count: Int): AgeGroupPlural {
        return when (count) {
            1 -> AgeGroupPlural.ONE
            in 2..4 -> AgeGroupPlural.FEW
            else -> AgeGroupPlural.MANY
        }
    }

    private class CountryMatcher(private val countries: List<Country>) {
        fun findMatchingCountry(country: Country): Country {

            return countries
                .first { it.id == country.id }
        }
    }

    /**
     * Does the same flattening as SectionCountriesExtractor, and is used after database rows are
     * converted to CountrySection.
     */
    private object CountryFlattener {
        fun flattenSection(section: CountrySection): Sequence<Country> {
            return section
                .countries
                .asSequence()
        }
    }
}
