/*
 * Sends traveller reads, saves and deletes to the repository and returns the person list sorted by
 * PersonComparator. A save adds the person when the id is blank and edits them otherwise.
 * getPersons also starts a background sync that runs apart from the list it returns.
 */
package ru.pelnorel.android.app.domain.settings

import android.util.Log
import io.reactivex.Completable
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.TravellersRepository
import ru.pelnorel.android.app.entity.Person

class TravellersInteractor @Inject constructor(private val travellersRepository: TravellersRepository) {
    fun getPerson(id: String): io.reactivex.Single<Person> = travellersRepository.getPerson(id)

    fun savePerson(person: Person): Completable = if (person.id.isBlank())
        travellersRepository.addTraveller(person)
    else travellersRepository.editTraveller(person)

    fun deletePerson(id: String): Completable = travellersRepository.deleteTraveller(id)

    fun getPersons(): io.reactivex.Flowable<List<Person>> {
        // Every getPersons call starts a new sync on the io scheduler; sync errors are only logged
        // and never reach the returned Flowable.
        getPersonsUpdates().subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({}, {
                Log.d("TravellersInteractor", it.localizedMessage, it)
            })

        return travellersRepository
            .getAllPersons()
            .map { persons -> persons.sortedWith(PersonComparator()) }
    }

    fun getPersonsUpdates() = travellersRepository.syncTravellers()

    fun refreshPersons() = travellersRepository.clearCache()
}
