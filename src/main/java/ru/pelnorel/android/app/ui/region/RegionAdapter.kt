/*
 * Region list adapter that picks a holder by layout type. New lists are applied through a diff.
 * Partial rebinds only toggle the selection mark.
 */
package ru.pelnorel.android.app.ui.region

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.region.RegionItem

class RegionAdapter(
    items: List<com.d.a.a_2>,
    private val clickListener: (RegionItem) -> Unit
) : com.d.a.b_2(items) {

    /**
     * viewType is a layout resource id. Region rows get a clickable RegionViewHolder, the
     * information layout is wrapped as is, and any other id throws.
     */
    override fun a(view: View, viewType: Int): com.d.a.c_2<out com.d.a.a_2> {
        return when (viewType) {
            R.layout.i_region -> RegionViewHolder(view, clickListener)
            R.layout.i_region_information -> com.d.a.c_2(view)
            else -> throw IllegalStateException()
        }
    }

    override fun a(newItems: List<com.d.a.a_2>) {
        // The diff is computed against the old list before it is replaced. Dispatching the result
        // then updates only the rows that changed.
        val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(RegionDiffCallback(a, newItems))

        a = newItems

        result.dispatchUpdatesTo(this)
    }

    private fun bindHolder(holder: com.d.a.c_2<com.d.a.a_2>, position: Int, payloads: MutableList<Any>) {
        // A non-empty payload comes from RegionDiffCallback and holds the new selection flag, such
        // as true. In that case the row only updates its mark instead of fully rebinding.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            (holder as RegionViewHolder).setSelected(payloads.first() as Boolean)
        }
    }

    override fun onBindViewHolder(holder: com.d.a.c_2<com.d.a.a_2>, position: Int, payloads: MutableList<Any>) =
        bindHolder(holder, position, payloads)
}
