package ru.pelnorel.android.app.domain.buyflow.agegroup

import io.reactivex.c.i
import io.reactivex.f_2
import io.reactivex.n
import io.reactivex.t
import java.util.Date
import ru.pelnorel.android.app.data.repository.AgeGroupRepository
import ru.pelnorel.android.app.data.repository.PolicyRepository
import ru.pelnorel.android.app.entity.AgeGroup

class AgeGroupInteractor(
    private val ageGroupsRepository: AgeGroupRepository,
    private val incompletePolicyRepository: PolicyRepository
    ) {

    /**
     * Each load also passes the groups to incompletePolicyRepository.setAgeGroups.
     */
    fun getAgeGroups(): f_2<List<AgeGroup>> {
        return ageGroupsRepository.loadAgeGroups()
            .c { ageGroups -> incompletePolicyRepository.setAgeGroups(ageGroups) }
    }

    fun getAgeGroupsForSelection(selectedGroups: Map<Long, Int>): f_2<List<AgeGroup>> {
        return getAgeGroups()
            .d { applySelectedCounts(it, selectedGroups) }
    }

    /**
     * Mutates the given AgeGroup objects in place; a group missing from selectedGroups gets count
     * 0.
     */
    private fun applySelectedCounts(
        groups: List<AgeGroup>,
        selectedGroups: Map<Long, Int>
    ): List<AgeGroup> {
        groups.forEach { ageGroup ->
            ageGroup.defaultCount = selectedGroups[ageGroup.id] ?: 0
        }
        return groups
    }

    fun getAgeGroupById(id: Long): t<AgeGroup> {
        return ageGroupsRepository.getAgeGroup(id)
    }

    fun clearAgeGroups() {
        ageGroupsRepository.syncAgeGroups()
    }

    fun refreshAgeGroups(): io.reactivex.b_2 {
        return ageGroupsRepository.syncAndSaveAgeGroups()
    }
    /**
     * Matching is inclusive at both ends: age 18 fits a group with minAge 18 and maxAge 25.
     */
    fun getAgeGroupIdForBirthday(birthday: Date): t<Long> {
        val age = calculateAge(birthday)
        return getAgeGroups()
            .b { f_2.a(it) }
            .a(i<AgeGroup> { ageGroup ->
                ageGroup.minAge <= age && ageGroup.maxAge >= age
            })
            .e()
            .e { it.id }
    }

    /**
     * Yields the largest maxAge across all groups; maxOrNull gives null when the list is empty.
     */
    fun getMaxAgeGroupId(): t<Int?> {
        return getAgeGroups()
            .e()
            .e()
            .b { n.a(it) }
            .d { it.maxAge }
            .j()
            .e { it.maxOrNull() }
    }

    // Full years between the date and now, using the average year length in milliseconds
    private fun calculateAge(date: Date): Int {
        // 31557600000 ms is 365.25 days, so one millisecond short of 18 such years gives 17; a
        // future date gives a negative age.
        return Math.floor((Date().time - date.time) / 31557600000.0).toInt()
    }
}
