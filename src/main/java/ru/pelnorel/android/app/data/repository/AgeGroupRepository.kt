/*
 * Provides the list of age groups and caches API results in a local database. loadAgeGroups checks
 * once whether the cache is empty. If it is, the groups are fetched from ProductApi, stored and
 * emitted. Otherwise they are emitted from the database while a background refresh saves fresh API
 * data. Converters turn API data into database items and database items into AgeGroup entities.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import android.util.Log
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import ru.pelnorel.android.app.data.api.ProductApi
import ru.pelnorel.android.app.data.factory.ListItemConverter
import ru.pelnorel.android.app.data.system.converter.AgeGroupConverter
import ru.pelnorel.android.app.data.system.database.AgeGroupDatabase
import ru.pelnorel.android.app.entity.AgeGroup

class AgeGroupRepository @Inject constructor(
    private val pelnoRelBuyFlowApi: ProductApi,
    private val ageGroupDatabase: AgeGroupDatabase,
    private val ageGroupConverter: AgeGroupConverter,
    private val ageGroupDataConverter: ListItemConverter
) {

    /**
     * firstOrError takes only the first emission of getAll, so the empty check runs once per
     * subscription; later cache changes don't switch between the API and cache paths.
     */
    fun loadAgeGroups() =
        ageGroupDatabase.getAgeGroupDao().getAll()
            .map { it.isEmpty() }
            .firstOrError()
            .flatMapPublisher { isCacheEmpty ->
                if (isCacheEmpty) loadAgeGroupsFromApi()
                else loadAgeGroupsFromCache()
            }


    /**
     * Reads one row by id from the DAO and converts it; the stream type and what happens for a
     * missing id come from getById.
     */
    fun getAgeGroup(id: Long) =
        ageGroupDatabase.getAgeGroupDao().getById(id)
            .map { data -> ageGroupConverter.toEntity(data) }


    /**
     * The subscription isn't kept, so nothing can cancel it, and failures are only logged. The
     * network call runs on the io scheduler and the database save on computation.
     */
    fun syncAgeGroups() {
        pelnoRelBuyFlowApi.getAgeGroups()
            .subscribeOn(Schedulers.io())
            .map { data -> ageGroupDataConverter.toSystemItems(data) }
            .observeOn(Schedulers.computation())
            .subscribe(
                { ageGroupDatabase.getAgeGroupDao().saveAll(it) },
                { Log.e("handle countries", it.localizedMessage, it) }
            )
    }

    /**
     * Unlike syncAgeGroups, nothing runs until the caller subscribes and errors reach the caller.
     * No scheduler is set, so the caller chooses the threads.
     */
    fun syncAndSaveAgeGroups(): Completable {
        return pelnoRelBuyFlowApi.getAgeGroups()
            .map { data -> ageGroupDataConverter.toSystemItems(data) }
            .flatMapCompletable { newEntities ->
                Completable.fromAction {
                    ageGroupDatabase.getAgeGroupDao().saveAll(newEntities)
                }
            }
    }


    /**
     * The database insert happens in doOnSuccess before conversion, so a failed insert errors the
     * stream and no groups are emitted.
     */
    private fun loadAgeGroupsFromApi() =
        pelnoRelBuyFlowApi.getAgeGroups()
            .map { data -> ageGroupDataConverter.toSystemItems(data) }
            .doOnSuccess { data -> ageGroupDatabase.getAgeGroupDao().insertAll(data) }
            .map { data -> ageGroupConverter.toEntityList(data) }
            .toFlowable()


    // Returns the cached groups while a refresh from the API runs in the background.
    private fun loadAgeGroupsFromCache(): Flowable<List<AgeGroup>> {
        // Runs as soon as this method is called, not when the returned Flowable is subscribed, so
        // each cache-path subscription to loadAgeGroups starts one extra API request.
        syncAgeGroups()

        return ageGroupDatabase.getAgeGroupDao().getAll()
            .map { data -> ageGroupConverter.toEntityList(data) }
    }

}
