/*
 * Works out which buy-flow step to resume for the first stored policy draft: dates (1), age groups
 * (2) or price (3). getPolicyStatus reads drafts from IncompletePolicyInteractor and runs the
 * private checks on index 0 in priority order, so date problems win over missing travellers.
 */
package ru.pelnorel.android.app.domain.buyflow

import java.util.Calendar
import javax.inject.Inject
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.entity.PolicyModel

class PolicyStatusChecker @Inject constructor(
    private val incompletePolicyInteractor: IncompletePolicyInteractor
) {
        fun getPolicyStatus(): Int {
        val policies = incompletePolicyInteractor.getPolicyDrafts()

        return when {
            // Expects at least one draft. A trip that has already started is sent back to date
            // selection, the same as a trip with no dates.
            isStarted(policies[0]) || hasMissingDates(policies[0]) -> BUY_FLOW_DATES
            hasNoTravellers(policies[0]) -> BUY_FLOW_AGE_GROUP
            else -> BUY_FLOW_PRICE
        }
    }

    companion object {
        private const val BUY_FLOW_DATES = 1
        private const val BUY_FLOW_AGE_GROUP = 2
        private const val BUY_FLOW_PRICE = 3
    }
    /**
     * Compares today's local midnight with the first trip date, both in whole seconds, so a trip
     * starting today counts as started.
     */
    fun isStarted(policy: PolicyModel): Boolean {
        val calendar = Calendar.getInstance()
        calendar.set(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            0, 0, 0
        )

        val currentTimestamp = calendar.time.time / 1000

        val firstTripDate = policy.dates[0]?.time?.div(1000) ?: return false
        return firstTripDate <= currentTimestamp
    }

    private fun hasNoTravellers(policy : PolicyModel) : Boolean {
        // A map with every count at 0, such as {1=0, 2=0}, counts as having no travellers.
        return (policy.ageGroups.isEmpty() || policy.ageGroups.values.all { it == 0 })
    }
    private fun hasMissingDates(policy : PolicyModel) : Boolean {
        return (policy.dates[0] == null || policy.dates[1] == null)
    }

}
