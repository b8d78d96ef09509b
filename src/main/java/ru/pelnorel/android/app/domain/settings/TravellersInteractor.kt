package ru.pelnorel.android.app.domain.settings

import android.util.Log
import io.reactivex.Completable
import ru.pelnorel.android.app.data.repository.TravellersRepository
import ru.pelnorel.android.app.entity.Person

class TravellersInteractor(private val travellersRepository: TravellersRepository) {
    fun getPerson(id: String): io.reactivex.t<Person> = travellersRepository.getPerson(id)

    /**
     * A blank id means the traveller is new, so it is added. Any other id edits the existing
     * traveller.
     */
    fun savePerson(person: Person): Completable = if (person.id.isBlank())
        travellersRepository.addTraveller(person)
    else travellersRepository.editTraveller(person)

    fun deletePerson(id: String): Completable = travellersRepository.deleteTraveller(id)

    /**
     * Each call also starts a sync whose result is discarded and whose failures are only logged.
     * The returned list is sorted with PersonComparator.
     */
    fun getPersons(): io.reactivex.f_2<List<Person>> {
        getPersonsUpdates().b(io.reactivex.h.a_2.b())
            .a(io.reactivex.h.a_2.b())
            .a({}, {
                Log.d("TravellersInteractor", it.localizedMessage, it)
            })

        return travellersRepository
            .getAllPersons()
            .d { persons -> persons.sortedWith(PersonComparator()) }
    }

    fun getPersonsUpdates() = travellersRepository.syncTravellers()

    fun refreshPersons() = travellersRepository.clearCache()
}
