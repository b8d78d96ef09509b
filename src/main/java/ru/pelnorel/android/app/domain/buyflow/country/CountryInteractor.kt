package ru.pelnorel.android.app.domain.buyflow.country

import io.reactivex.b_2
import io.reactivex.f_2
import ru.pelnorel.android.app.data.repository.CountryRepository
import ru.pelnorel.android.app.entity.CountrySection

/**
 * Adds no logic of its own; every method forwards directly to CountryRepository.
 */
class CountryInteractor(
    private val countriesRepository: CountryRepository
) {
    fun getCountries(): f_2<List<CountrySection>> {
        return countriesRepository.getCountries()
    }

    fun clearCountries() {
        countriesRepository.refreshCountries()
    }

    fun refreshCountries(): b_2 {
        return countriesRepository.updateCountries()
    }
}
