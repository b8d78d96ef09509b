/*
 * Converts between Policy models and stored PolicyEntity rows and normalizes the dates so that a
 * calendar day survives a time-zone change. On write, each date becomes UTC midnight of its local
 * calendar day. On read, the UTC day stored in the row becomes local midnight of that same day.
 * Example in UTC+3: local 1 June 01:00 (31 May 22:00 UTC) is stored as 1 June 00:00 UTC and read
 * back as 1 June 00:00 local.
 */
package ru.pelnorel.android.app.data.system.converter

import javax.inject.Inject
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.data.system.entity.PolicyEntity
import ru.pelnorel.android.app.entity.Policy

class PolicyMapper @Inject constructor() : Converter<Policy, PolicyEntity> {

    override fun convert(item: Policy, additional: Any?): PolicyEntity {
        // A null region is stored as an empty string. toPolicy passes the stored value straight
        // back, so a null region reads back as "".
        return PolicyEntity(
            item.policyNumber,
            item.region ?: "",
            startOfDayUtc(item.from),
            startOfDayUtc(item.to),
            item.amount, item.price, item.options,
            item.countryImgUrl,
            item.id,
            item.travellers,
            item.contacts,
            item.isYearly,
            item.consultation
        )
    }

    fun toPolicy(item: PolicyEntity): Policy {
        return Policy(
            item.region,
            startOfDayLocal(item.from),
            startOfDayLocal(item.to),
            item.amount, item.price, item.options,
            item.policyNumber,
            item.countryImgUrl,
            item.id,
            item.travellers,
            item.contacts,
            item.isYearly,
            item.consultation
        )
    }

    fun toPolicies(items: List<PolicyEntity>): List<Policy> = items.asSequence().map { toPolicy(it) }.toList()

    fun toStoredPolicies(items: List<Policy>): List<PolicyEntity> = items.asSequence().map { convert(it) }.toList()

    // Keeps the local calendar day of the date, as midnight in UTC
    private fun startOfDayUtc(date: Date): Date {
        val dateUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Calendar.getInstance() uses the device's default zone, so the day kept is the one seen
        // in the zone at write time.
        val calendarDate = Calendar.getInstance()
        calendarDate.setTime(date)
        dateUTC[Calendar.YEAR] = calendarDate[Calendar.YEAR]
        dateUTC[Calendar.MONTH] = calendarDate[Calendar.MONTH]
        dateUTC[Calendar.DAY_OF_MONTH] = calendarDate[Calendar.DAY_OF_MONTH]
        // DAY_OF_YEAR is set last, so Calendar resolves the date from YEAR and DAY_OF_YEAR.
        // Changing MONTH or DAY_OF_MONTH alone here would have no effect on the result.
        dateUTC[Calendar.DAY_OF_YEAR] = calendarDate[Calendar.DAY_OF_YEAR]
        dateUTC[Calendar.HOUR_OF_DAY] = 0
        dateUTC[Calendar.MINUTE] = 0
        dateUTC[Calendar.SECOND] = 0
        dateUTC[Calendar.MILLISECOND] = 0
        return dateUTC.time
    }

    // Keeps the UTC calendar day of the date, as local midnight
    private fun startOfDayLocal(date: Date): Date {
        val calendarDate = Calendar.getInstance()
        val dateUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Reading the fields through a UTC calendar gives back the day written by startOfDayUtc,
        // whatever the current default zone is.
        dateUTC.time = date
        calendarDate[Calendar.YEAR] = dateUTC[Calendar.YEAR]
        calendarDate[Calendar.MONTH] = dateUTC[Calendar.MONTH]
        calendarDate[Calendar.DAY_OF_MONTH] = dateUTC[Calendar.DAY_OF_MONTH]
        calendarDate[Calendar.DAY_OF_YEAR] = dateUTC[Calendar.DAY_OF_YEAR]
        calendarDate[Calendar.HOUR_OF_DAY] = 0
        calendarDate[Calendar.MINUTE] = 0
        calendarDate[Calendar.SECOND] = 0
        calendarDate[Calendar.MILLISECOND] = 0
        return calendarDate.time
    }

}
