/*
 * Adapts a calendar list of mixed items to a seven-column grid. The type switch picks
 * EmptyViewHolder, MonthViewHolder or CalendarDayViewHolder, and the span lookup it supplies must
 * be set on the GridLayoutManager so that month titles take a full row.
 */
package ru.pelnorel.android.app.ui.buyflow.date

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.d.a.a_2
import com.d.a.c_2 as ItemViewHolder
import com.d.a.b_2 as ItemsAdapter

import ru.pelnorel.android.app.R

class CalendarAdapter(
    items: List<a_2>,
    private val clickListener: DateSelectionListener
) : ItemsAdapter(items) {

    override fun a(view: View, type: Int): ItemViewHolder<out a_2> {
        // Any type other than the empty and month-title layouts, including the day layout, gets a
        // CalendarDayViewHolder wired to the click listener.
        return when (type) {
            R.layout.i_calendar_empty -> EmptyViewHolder(view)
            R.layout.i_calendar_month_title -> MonthViewHolder(view)
            else -> CalendarDayViewHolder(view, clickListener)
        }
    }

    // Month titles fill a whole row of seven days
    fun createSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (getItemViewType(position) == R.layout.i_calendar_month_title) {
                    7
                } else {
                    1
                }
            }
        }
    }

    fun updateItems(items: List<a_2>) {
        // Rebinds positions 0 up to the new list's size, so with 40 items rows 0 to 39 are
        // redrawn. Only change notifications are sent, with no inserts or removals.
        this.a = items
        notifyItemRangeChanged(0, items.size)
    }
}
