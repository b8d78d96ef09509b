/*
 * Models one day cell of the calendar, drawn with the day-item layout. Equality and hashing cover
 * all six constructor properties, so two cells with the same date but a different selectedType are
 * not equal.
 */
package ru.pelnorel.android.app.ui.buyflow.date

import java.util.Date

import com.d.a.a_2

import ru.pelnorel.android.app.R

class CalendarDayItemModel(
    val date: Date,
    val day: String,
    val isSelectable: Boolean = false,
    val isCurrentDay: Boolean = false,
    var isLimitIncreased: Boolean = false,
    var selectedType: SelectedType = SelectedType.NONE
) : a_2(R.layout.i_calendar_day_item) {

    /**
     * Example: isSelectable true with isLimitIncreased false gives true. Setting isLimitIncreased
     * to true makes the day unavailable even though it is still selectable.
     */
    val isAvailable: Boolean
        get() {
            return isSelectable && !isLimitIncreased
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarDayItemModel) return false

        if (date != other.date) return false
        if (day != other.day) return false
        if (isSelectable != other.isSelectable) return false
        if (isCurrentDay != other.isCurrentDay) return false
        if (isLimitIncreased != other.isLimitIncreased) return false
        if (selectedType != other.selectedType) return false

        return true
    }

    /**
     * Uses the 31-multiplier scheme over the same fields as equals, with booleans counted as 1 or
     * 0. Since isLimitIncreased and selectedType are var, changing them after the item is placed
     * in a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + day.hashCode()
        result = 31 * result + (if (isSelectable) 1 else 0)
        result = 31 * result + (if (isCurrentDay) 1 else 0)
        result = 31 * result + (if (isLimitIncreased) 1 else 0)
        result = 31 * result + selectedType.hashCode()
        return result
    }

    override fun toString(): String {
        return "CalendarDayItemModel(" +
            "date=$date, " +
            "day=$day, " +
            "isSelectable=$isSelectable, " +
            "isCurrentDay=$isCurrentDay, " +
            "isLimitIncreased=$isLimitIncreased, " +
            "selectedType=$selectedType)"
    }
}
