/*
 * Turns a Policy into a SelectablePolicyItem by adding a formatted date range, a current or
 * pending status and a selection flag. convertAll marks every policy whose id equals selectedId as
 * selected.
 */
package ru.pelnorel.android.app.presentation.policy.main

import javax.inject.Inject
import java.util.Date
import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.system.PolicyStatusView

class PolicyItemConverter @Inject constructor(private val dateFormatter: DateRangeFormatter) : Converter<Policy, SelectablePolicyItem> {

    override fun convert(item: Policy, isSelected: Any?): SelectablePolicyItem {
        // Today is moved to the next midnight, so a policy starting at any time today counts as current.
        val today = Date()
        today.hours = 0
        today.minutes = 0
        today.seconds = 0
        // Drops the leftover milliseconds, which the hour, minute and second setters leave in
        // place, so the cutoff falls exactly on midnight.
        today.time = today.time - today.time % 1000
        // Date's fields are lenient, so adding a day rolls over into the next month or year: the
        // 31st becomes the 1st.
        today.date = today.date + 1
        // before is strict, so a policy starting exactly at that next midnight, that is tomorrow,
        // is pending.
        val status = if (item.from.before(today))
            PolicyStatusView.PolicyStatus.CURRENT
        else
            PolicyStatusView.PolicyStatus.PENDING

        return SelectablePolicyItem(
                item,
                dateFormatter.formatDateRange(item.from, item.to),
                status,
                item.consultation,
                isSelected as Boolean)
    }

    fun convertAll(items: List<Policy>, selectedId: String): List<SelectablePolicyItem> {
        return items.asSequence().map { convert(it, it.id == selectedId) }.toList()
    }
}
