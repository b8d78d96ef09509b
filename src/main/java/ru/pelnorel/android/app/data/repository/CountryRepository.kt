/*
 * Serves the country section list from a local database table. When the table is empty it seeds
 * the table from the product API; otherwise it emits the stored rows and refreshes them in the
 * background. getCountries reads one snapshot of the table to pick the path. updateCountries does
 * the same network-to-database write as refreshCountries, but as a Completable that the caller
 * subscribes to.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import android.util.Log
import io.reactivex.Flowable
import ru.pelnorel.android.app.data.api.ProductApi
import ru.pelnorel.android.app.data.system.converter.CountrySectionConverter
import ru.pelnorel.android.app.data.system.database.CountrySectionDatabase
import ru.pelnorel.android.app.entity.CountrySection

class CountryRepository @Inject constructor(
    private val pelnoRelBuyFlowApi: ProductApi,
    private val countriesDatabase: CountrySectionDatabase,
    private val countrySectionConverter: CountrySectionConverter
) {

    fun getCountries(): Flowable<List<CountrySection>> {
        val countriesFromDatabase = countriesDatabase.getCountrySectionDao().getAll()
        // Only the first emission decides the path, because firstOrError is used. An empty flow
        // would end in an error instead.
        val isCountriesEmpty = countriesFromDatabase.map { countryList ->
            countryList.isEmpty()
        }

        // An empty local table is filled from the network, otherwise the stored data is used
        return isCountriesEmpty.firstOrError().flatMapPublisher { isEmpty ->
            if (isEmpty) {
                // The remote path emits the API result once, because it is a single network call
                // turned into a Flowable.
                fetchCountriesRemote()
            } else {
                loadCountries()
            }
        }
    }

    /**
     * The API call and the conversion run on the io scheduler, and saveAll runs on computation.
     * Errors are only logged, and the caller gets no result back.
     */
    fun refreshCountries() {
        pelnoRelBuyFlowApi.getCountries()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map { countrySectionConverter.convertList(it) }
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .subscribe(
                { countriesDatabase.getCountrySectionDao().saveAll(it) },
                { logCountriesError(it) }
            )
    }

    /**
     * The background refresh is started first, then the stored rows are returned as entities, so
     * subscribers see cached data at once.
     */
    private fun loadCountries(): Flowable<List<CountrySection>> {
        refreshCountries()
        return countriesDatabase.getCountrySectionDao().getAll().map { countries ->
            countrySectionConverter.toEntityList(countries)
        }
    }

    /**
     * Nothing runs until the Completable is subscribed, no scheduler is set here, and errors reach
     * the subscriber.
     */
    fun updateCountries(): io.reactivex.Completable {
        return pelnoRelBuyFlowApi.getCountries().map {
            countrySectionConverter.convertList(it)
        }.flatMapCompletable { countries ->
            io.reactivex.Completable.fromAction { countriesDatabase.getCountrySectionDao().saveAll(countries) }
        }
    }

    /**
     * The converted rows are inserted on success, before the raw API list is emitted downstream.
     */
    private fun fetchCountriesRemote(): Flowable<List<CountrySection>> {
        return pelnoRelBuyFlowApi.getCountries()
            .doOnSuccess { countries ->
                countriesDatabase.getCountrySectionDao()
                    .insertAll(countrySectionConverter.convertList(countries))
            }.toFlowable()
    }

    private fun logCountriesError(e : Throwable){
        Log.e("handle countries", e.localizedMessage, e)
    }

}
