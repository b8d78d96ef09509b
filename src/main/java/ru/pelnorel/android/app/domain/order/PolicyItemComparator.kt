/*
 * Puts each policy in a band by comparing its start and end with the comparator's start of today,
 * and orders within a band by start date; that start of today is fixed when the comparator is
 * created.
 */
package ru.pelnorel.android.app.domain.order

import java.util.Date
import ru.pelnorel.android.app.entity.Policy

/**
 * Orders current policies first, then upcoming ones, then expired ones.
 */
class PolicyItemComparator : Comparator<Policy> {

    private val startOfToday = Date().apply {
        hours = 0
        minutes = 0
        seconds = 0
    }

    override fun compare(first: Policy, second: Policy): Int {
        return comparePolicies(first, second)
    }

    fun comparePolicies(
        currentPolicy: Policy,
        nextPolicy: Policy
    ): Int {
        // previousSecond is one second before today's midnight, so an end at 23:59:59 yesterday or
        // earlier means expired, and any later end is still running.
        val previousSecond = startOfToday.clone() as Date
        previousSecond.time -= 1_000

        // With today as Jan 10: A (Jan 5 to 20) is current, B (from Jan 15) is upcoming and C (Jan
        // 1 to 3) is expired, giving the order A, B, C.
        if (currentPolicy.from.before(startOfToday)
            && currentPolicy.to.after(previousSecond)
        ) {
            return if (nextPolicy.from.before(startOfToday)
                && nextPolicy.to.after(previousSecond)
            ) {
                currentPolicy.from.compareTo(nextPolicy.from)
            } else {
                -1
            }
        }

        if (currentPolicy.from.after(startOfToday)) {
            return if (nextPolicy.from.after(startOfToday)) {
                currentPolicy.from.compareTo(nextPolicy.from)
            } else if (nextPolicy.to.after(previousSecond)) {
                1
            } else {
                -1
            }
        }

        return if (nextPolicy.to.after(previousSecond)) {
            1
        } else {
            currentPolicy.from.compareTo(nextPolicy.from)
        }
    }
}
