/*
 * Binds a CalendarDayItemModel to one day cell: it writes the day text, shows the current-day
 * marker, picks a text style from isAvailable, chooses a background drawable from selectedType,
 * and sets or clears the click handler. Clicks report the adapter position to
 * DateSelectionListener rather than the model, so the receiver must map the position back to an
 * item. Every view property this holder touches is assigned on each bind, so recycled cells do not
 * show a previous day's state.
 */
package ru.pelnorel.android.app.ui.buyflow.date

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.d.a.c_2 as ItemViewHolder

import ru.pelnorel.android.app.R

class CalendarDayViewHolder(
    view: View,
    private val clickListener: DateSelectionListener
) : ItemViewHolder<CalendarDayItemModel>(view) {

    private val dayNumber = itemView.findViewById<TextView>(R.id.dayNumber)
    private val currentDayMarker = itemView.findViewById<View>(R.id.isCurrentDay)

    override fun a(item: CalendarDayItemModel) {
        dayNumber.text = item.day
        currentDayMarker.visibility = if (item.isCurrentDay) View.VISIBLE else View.GONE

        // Availability decides the style, not isSelectable alone, so a selectable day with an
        // increased limit is drawn disabled.
        TextViewCompat.setTextAppearance(
            dayNumber,
            if (item.isAvailable) {
                R.style.CalendarSelectableDayOfMonth
            } else {
                R.style.CalendarDisableDayOfMonth
            }
        )

        // This is the tint for the inactive cases. SRC_ATOP paints this color over the drawable's
        // own pixels while keeping its shape, so an inactive start cell keeps the start shape but
        // takes the bg color.
        val disableColor = ContextCompat.getColor(itemView.context, R.color.bg)
        // Active and inactive variants share the same four drawables and differ only by the tint.
        // NONE is the only value left for the else branch, and it clears the background.
        val background: Drawable? = when (item.selectedType) {
            SelectedType.SINGLE_ACTIVE -> {
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_selected_day_single)
            }
            SelectedType.START_ACTIVE -> {
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_selected_day_start)
            }
            SelectedType.END_ACTIVE -> {
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_selected_day_end)
            }
            SelectedType.RANGE_ACTIVE -> {
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_selected_day_middle)
            }

            SelectedType.SINGLE_INACTIVE -> {
                ContextCompat
                    .getDrawable(
                        itemView.context,
                        R.drawable.bg_selected_day_single
                    )
                    .apply { this?.setColorFilter(disableColor, PorterDuff.Mode.SRC_ATOP) }
            }
            SelectedType.START_INACTIVE -> {
                ContextCompat
                    .getDrawable(
                        itemView.context,
                        R.drawable.bg_selected_day_start
                    )
                    .apply { this?.setColorFilter(disableColor, PorterDuff.Mode.SRC_ATOP) }
            }
            SelectedType.END_INACTIVE -> {
                ContextCompat
                    .getDrawable(
                        itemView.context,
                        R.drawable.bg_selected_day_end
                    )
                    .apply { this?.setColorFilter(disableColor, PorterDuff.Mode.SRC_ATOP) }
            }
            SelectedType.RANGE_INACTIVE -> {
                ContextCompat
                    .getDrawable(
                        itemView.context,
                        R.drawable.bg_selected_day_middle
                    )
                    .apply { this?.setColorFilter(disableColor, PorterDuff.Mode.SRC_ATOP) }
            }

            else -> null
        }

        dayNumber.background = background

        // Clearing the listener for unavailable days matters because a recycled view may still
        // carry the handler from an earlier available day. adapterPosition is read when the click
        // happens, not at bind time, so it follows later moves of the item.
        if (item.isAvailable) {
            itemView.setOnClickListener { clickListener.onDateSelected(adapterPosition) }
        } else {
            itemView.setOnClickListener(null)
        }
    }
}
