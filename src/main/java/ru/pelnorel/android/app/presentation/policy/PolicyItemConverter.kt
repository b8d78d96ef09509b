/*
 * Maps domain Policy objects to PolicyItem rows. It formats the date range and derives a status by
 * comparing the start and end dates with today's midnight. convertAll applies convert to each
 * element in order.
 */
package ru.pelnorel.android.app.presentation.policy

import javax.inject.Inject
import java.util.Date
import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.system.PolicyStatusView

class PolicyItemConverter @Inject constructor(private val dateFormatter: DateRangeFormatter) :
    Converter<Policy, PolicyItem> {

    override fun convert(item: Policy, extra: Any?): PolicyItem {
        // Status is determined relative to the start of the current day
        val today = Date()
        // These deprecated Date setters work in the default time zone. Milliseconds stay on today
        // and are stripped only when tomorrow is built.
        today.hours = 0
        today.minutes = 0
        today.seconds = 0
        // A start at any time today counts as current; only a start from tomorrow on is pending.
        val tomorrow = Date(today.time - today.time % 1000).apply { date += 1 }
        val status: PolicyStatusView.PolicyStatus = when {
            // PENDING is checked first, so a future start wins over any end date. A start of
            // tomorrow 00:00 equals tomorrow and is not before it, so it is pending.
            !item.from.before(tomorrow) -> PolicyStatusView.PolicyStatus.PENDING
            // An end of yesterday 12:00 falls before yesterday 23:59:59 and is expired. An end of
            // today 00:00 does not and stays current.
            item.to.before(Date(today.time - 1000)) -> PolicyStatusView.PolicyStatus.EXPIRED
            else -> PolicyStatusView.PolicyStatus.CURRENT
        }
        return PolicyItem(item.id,
            item.policyNumber,
            item.region.orEmpty(),
            dateFormatter.formatDateRange(item.from, item.to),
            item.countryImgUrl,
            status, item.consultation)
    }

    fun convertAll(items: List<Policy>): List<PolicyItem> {
        return items.asSequence()
            .map { convert(it) }
            .toList()
    }
}
