/*
 * Binds one locale row by showing its name and marking the selection view, and forwards clicks
 * with the item currently bound. setSelectedState changes only the selection mark, for partial
 * rebinds.
 */
package ru.pelnorel.android.app.ui.locale

import android.view.View
import android.widget.TextView
import com.d.a.c_2 as ItemViewHolder
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.locale.LocaleItem

internal class LocaleViewHolder(
        view: View,
        private val onClick: (LocaleItem) -> Unit
) : ItemViewHolder<LocaleItem>(view) {

    /**
     * This is replaced on every bind, so a recycled holder's click reports its current row.
     */
    private lateinit var item: LocaleItem

    init {
        itemView.setOnClickListener { onClick.invoke(item) }
    }

    override fun a(item: LocaleItem) {
        this.item = item

        super.a(item)

        itemView.findViewById<TextView>(R.id.textLocaleName).text = item.name
        itemView.findViewById<View>(R.id.viewSelected).isSelected = item.isSelected
    }

    fun setSelectedState(isSelected: Boolean) {
        itemView.findViewById<View>(R.id.viewSelected).isSelected = isSelected
    }
}
