/*
 * Holds one region row. Binding stores the item and sets its icon, name and selection mark. A
 * click on the row passes the stored item to the listener.
 */
package ru.pelnorel.android.app.ui.region

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.region.RegionItem

class RegionViewHolder(
        view: View,
        private val clickListener: (RegionItem) -> Unit
) : com.d.a.c_2<RegionItem>(view) {

    /**
     * This field is set on every bind, and a click before the first bind would throw because it is
     * still unset.
     */
    private lateinit var item: RegionItem

    init {
        itemView.setOnClickListener {
            clickListener(item)
        }
    }

    override fun a(item: RegionItem) {
        this.item = item

        super.a(item)
        itemView.findViewById<AppCompatImageView>(R.id.imageRegion).setImageResource(item.iconResourceId)
        itemView.findViewById<TextView>(R.id.textRegionName).text = item.name
        itemView.findViewById<View>(R.id.viewSelected).isSelected = item.isSelected
    }

    /**
     * The adapter calls this for payload updates; it changes only the selection view and leaves
     * the stored item as it was.
     */
    fun setSelected(isSelected: Boolean) {
        itemView.findViewById<View>(R.id.viewSelected).isSelected = isSelected
    }
}
