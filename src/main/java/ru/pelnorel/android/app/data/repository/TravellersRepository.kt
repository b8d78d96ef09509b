/*
 * Keeps a local store of travellers in step with the server. Every read comes from PersonDatabase,
 * and every remote write changes the local rows only after the API call succeeds. DatedItemMapper
 * converts in both directions between PersonEntity rows and Person objects. getAllPersons exposes
 * the DAO's Flowable over all rows.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import ru.pelnorel.android.app.data.api.TravellerApi
import ru.pelnorel.android.app.data.api.dto.response.TravellerData
import ru.pelnorel.android.app.data.system.converter.DatedItemMapper
import ru.pelnorel.android.app.data.system.database.PersonDatabase
import ru.pelnorel.android.app.data.system.entity.PersonEntity
import ru.pelnorel.android.app.entity.Person

class TravellersRepository @Inject constructor(
    private val travellersApi: TravellerApi,
    private val travellersDatabase: PersonDatabase,
    private val personConverter: DatedItemMapper
) {
    /**
     * If the DAO emits a null row for the id, the !! throws inside the Single, so the error
     * reaches the subscriber.
     */
    fun getPerson(id: String): Single<Person> = travellersDatabase.getPersonDao().getById(id).map { toPerson(it!!) }

    private fun toPerson(entity: PersonEntity) = personConverter.toEntity(entity)

    fun getAllPersons(): Flowable<List<Person>> =
        travellersDatabase.getPersonDao().getAll().map(this::toPersons)

    private fun toPersons(list: List<PersonEntity>) = personConverter.toEntities(list)

    /**
     * The fetched list is saved as a side effect and then discarded, so callers read it back
     * through getAllPersons.
     */
    fun syncTravellers(): Completable = travellersApi.getTravellers().doOnSuccess(this::saveTravellers).ignoreElement()

    private fun saveTravellers(list: List<Person>) {
        travellersDatabase.getPersonDao().saveAll(personConverter.toDataItems(list))
    }

    fun editTraveller(person: Person): Completable {
        // The stored row changes only once the server confirms the edit; on an error storePerson
        // is skipped.
        return travellersApi.editTraveller(person).doOnComplete { storePerson(person) }
    }

    /**
     * The old row is deleted first so the insert never meets an existing row with the same id.
     */
    private fun storePerson(person: Person) {
        removePerson(person.id)
        travellersDatabase.getPersonDao().insert(toEntity(person))
    }

    /**
     * The server assigns the id. Its response id is copied into the person before conversion, so
     * the stored row carries the server id rather than the id the caller passed.
     */
    fun addTraveller(person: Person): Completable {
        return travellersApi.createTraveller(person)
            .map { copyWithId(person, it) }
            .map(this::toEntity)
            .doOnSuccess(this::insertPerson)
            .ignoreElement()
    }

    private fun copyWithId(person: Person, response: TravellerData): Person =
        person.copy(id = response.id)

    private fun toEntity(person: Person): PersonEntity = personConverter.convert(person)

    private fun insertPerson(it: PersonEntity) {
        travellersDatabase.getPersonDao().insert(it)
    }

    /**
     * The stored row is removed only after the server deletion completes.
     */
    fun deleteTraveller(id: String): Completable =
        travellersApi.deleteTraveller(id).doOnComplete { removePerson(id) }

    private fun removePerson(id: String) {
        travellersDatabase.getPersonDao().deleteById(id)
    }

    @Suppress("unused")
    fun clearCache() {
        travellersDatabase.getPersonDao().deleteAll()
    }
}
