package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import android.util.Log
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import ru.pelnorel.android.app.data.api.ProductApi
import ru.pelnorel.android.app.data.factory.ListItemConverter
import ru.pelnorel.android.app.data.system.converter.Converter
import ru.pelnorel.android.app.data.system.database.AgeGroupDatabase
import ru.pelnorel.android.app.entity.AgeGroup

/**
 * Keeps age groups in the local database, filling it from ProductApi.
 */
class AgeGroupRepository @Inject constructor(
    private val pelnoRelBuyFlowApi: ProductApi,
    private val ageGroupDatabase: AgeGroupDatabase,
    private val ageGroupConverter: Converter,
    private val ageGroupDataConverter: ListItemConverter
) {

    /**
     * Hits the API only when the cache is empty; otherwise serves cached rows and starts a
     * refresh.
     */
    fun loadAgeGroups() =
        ageGroupDatabase.getAgeGroupDao().getAll()
            .d { it.isEmpty() }
            .e()
            .b { isCacheEmpty ->
                if (isCacheEmpty) loadAgeGroupsFromApi()
                else loadAgeGroupsFromCache()
            }


    fun getAgeGroup(id: Long) =
        ageGroupDatabase.getAgeGroupDao().getById(id)
            .e { data -> ageGroupConverter.convert(data) }


    /**
     * Work starts here and its result is discarded; failures are only logged, never reported to
     * callers.
     */
    fun syncAgeGroups() {
        pelnoRelBuyFlowApi.getAgeGroups()
            .b(Schedulers.b())
            .e { data -> ageGroupDataConverter.toSystemItems(data) }
            .a(Schedulers.a())
            .a(
                { ageGroupDatabase.getAgeGroupDao().saveAll(it) },
                { Log.e("handle countries", it.localizedMessage, it) }
            )
    }

    /**
     * Returns a Completable instead of handling results itself, so errors reach the caller.
     */
    fun syncAndSaveAgeGroups(): Completable {
        return pelnoRelBuyFlowApi.getAgeGroups()
            .e { data -> ageGroupDataConverter.toSystemItems(data) }
            .d { newEntities ->
                Completable.a {
                    ageGroupDatabase.getAgeGroupDao().saveAll(newEntities)
                }
            }
    }


    /**
     * First fill uses insertAll, while both sync methods write through saveAll.
     */
    private fun loadAgeGroupsFromApi() =
        pelnoRelBuyFlowApi.getAgeGroups()
            .e { data -> ageGroupDataConverter.toSystemItems(data) }
            .b { data -> ageGroupDatabase.getAgeGroupDao().insertAll(data) }
            .e { data -> ageGroupConverter.convertList(data) }
            .d()


    // Returns the cached groups while a refresh from the API runs in the background.
    private fun loadAgeGroupsFromCache(): Flowable<List<AgeGroup>> {
        // Started before the cache read is returned.
        syncAgeGroups()

        return ageGroupDatabase.getAgeGroupDao().getAll()
            .d { data -> ageGroupConverter.convertList(data) }
    }

}
