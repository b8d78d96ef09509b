/*
 * Passes country list, clear and refresh calls straight through to CountryRepository. Only
 * refreshCountries returns a Completable for callers to wait on, while clearCountries runs and
 * returns nothing.
 */
package ru.pelnorel.android.app.domain.buyflow.country

import io.reactivex.Completable
import io.reactivex.Flowable
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.CountryRepository
import ru.pelnorel.android.app.entity.CountrySection

class CountryInteractor @Inject constructor(
    private val countriesRepository: CountryRepository
) {
    fun getCountries(): Flowable<List<CountrySection>> {
        return countriesRepository.getCountries()
    }

    fun clearCountries() {
        countriesRepository.refreshCountries()
    }

    fun refreshCountries(): Completable {
        return countriesRepository.updateCountries()
    }
}
