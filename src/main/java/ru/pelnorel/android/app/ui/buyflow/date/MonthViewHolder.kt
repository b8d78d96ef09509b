/*
 * List row holder that shows the title of a MonthTitleItem in the monthName text view.
 */
package ru.pelnorel.android.app.ui.buyflow.date

import android.view.View
import android.widget.TextView

import com.d.a.c_2

import ru.pelnorel.android.app.R

class MonthViewHolder(
    view: View
) : c_2<MonthTitleItem>(view) {

    private val monthNameView = itemView.findViewById<TextView>(R.id.monthName)

    override fun a(item: MonthTitleItem) {
        // Only the first character is upper-cased; the rest of the title is shown unchanged.
        monthNameView.text = item.title.capitalize()
    }
}
