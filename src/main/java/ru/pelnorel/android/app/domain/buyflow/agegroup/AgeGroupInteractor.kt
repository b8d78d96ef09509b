/*
 * Wraps the age-group and policy repositories for the buy flow. Every load through getAgeGroups
 * also writes the emitted list into the policy repository. The other methods build on that stream
 * to fill in selected counts, map a birthday to a group id, or find the largest age limit.
 */
package ru.pelnorel.android.app.domain.buyflow.agegroup

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Predicate
import java.util.Date
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.AgeGroupRepository
import ru.pelnorel.android.app.data.repository.PolicyRepository
import ru.pelnorel.android.app.entity.AgeGroup

class AgeGroupInteractor @Inject constructor(
    private val ageGroupsRepository: AgeGroupRepository,
    private val incompletePolicyRepository: PolicyRepository
    ) {

    fun getAgeGroups(): Flowable<List<AgeGroup>> {
        // Each emission is stored in the policy repository as a side effect before subscribers see
        // it.
        return ageGroupsRepository.loadAgeGroups()
            .doOnNext { ageGroups -> incompletePolicyRepository.setAgeGroups(ageGroups) }
    }

    fun getAgeGroupsForSelection(selectedGroups: Map<Long, Int>): Flowable<List<AgeGroup>> {
        return getAgeGroups()
            .map { applySelectedCounts(it, selectedGroups) }
    }

    private fun applySelectedCounts(
        groups: List<AgeGroup>,
        selectedGroups: Map<Long, Int>
    ): List<AgeGroup> {
        // Changes the repository's objects in place. Ids missing from selectedGroups get 0, so an
        // empty map resets every count.
        groups.forEach { ageGroup ->
            ageGroup.defaultCount = selectedGroups[ageGroup.id] ?: 0
        }
        return groups
    }

    fun getAgeGroupById(id: Long): Single<AgeGroup> {
        return ageGroupsRepository.getAgeGroup(id)
    }

    fun clearAgeGroups() {
        ageGroupsRepository.syncAgeGroups()
    }

    fun refreshAgeGroups(): Completable {
        return ageGroupsRepository.syncAndSaveAgeGroups()
    }
    /**
     * Both age bounds are inclusive. The first matching group wins, and if no group matches, the
     * Single fails with an error.
     */
    fun getAgeGroupIdForBirthday(birthday: Date): Single<Long> {
        val age = calculateAge(birthday)
        return getAgeGroups()
            .flatMap { Flowable.fromIterable(it) }
            .filter(Predicate<AgeGroup> { ageGroup ->
                ageGroup.minAge <= age && ageGroup.maxAge >= age
            })
            .firstOrError()
            .map { it.id }
    }

    /**
     * Uses only the first emitted list and returns its largest maxAge, or null when the list is
     * empty.
     */
    fun getMaxAgeGroupId(): Single<Int?> {
        return getAgeGroups()
            .firstOrError()
            .flatMapObservable { Observable.fromIterable(it) }
            .map { it.maxAge }
            .toList()
            .map { it.maxOrNull() }
    }

    // Full years between the date and now, using the average year length in milliseconds
    private fun calculateAge(date: Date): Int {
        return Math.floor((Date().time - date.time) / 31557600000.0).toInt()
    }
}
