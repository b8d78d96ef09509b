/*
 * Row holder that shows an item's title and makes the whole row clickable. Each bind replaces the
 * click listener, so a recycled row reports the item bound to it last.
 */
package ru.pelnorel.android.app.ui.gratitudes.list

import android.view.View
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeItem

class GratitudeViewHolder(
    itemView: View,
    private val clickListener: GratitudeClickListener
) : c_2<GratitudeItem>(itemView) {

    override fun a(item: GratitudeItem) {
        super.a(item)
        itemView.findViewById<TextView>(R.id.title).text = item.title
        itemView.setOnClickListener { clickListener.onGratitudeClick(item) }
    }
}
