package ru.pelnorel.android.app.domain.buyflow.country

import javax.inject.Inject
import io.reactivex.Completable
import io.reactivex.Flowable
import ru.pelnorel.android.app.data.repository.CountryRepository
import ru.pelnorel.android.app.entity.CountrySection

/**
 * Adds no logic of its own; every method forwards directly to CountryRepository.
 */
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
