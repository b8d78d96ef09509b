/*
 * Creates LocaleViewHolder rows and updates them through DiffUtil. A change in selection alone
 * reaches the holder as a Boolean payload instead of a full rebind.
 */
package ru.pelnorel.android.app.ui.locale

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.d.a.a_2
import com.d.a.c_2 as ItemViewHolder
import com.d.a.b_2 as ItemsAdapter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.locale.LocaleItem

internal class LocalesAdapter(
        items: List<a_2>,
        private val onLocaleClick: (LocaleItem) -> Unit
) : ItemsAdapter(items) {

    override fun onBindViewHolder(
            holder: ItemViewHolder<a_2>,
            position: Int,
            payloads: MutableList<Any>
    ) {
        // An empty payload list means a full bind, which is left to the base adapter.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)

            return
        }

        // A payload carries only the new selection state
        (holder as LocaleViewHolder).setSelectedState(payloads[0] as Boolean)
    }

    /**
     * Only R.layout.i_locale is accepted, and any other view type throws.
     */
    override fun a(view: View, viewType: Int): ItemViewHolder<out a_2> = when (viewType) {
        R.layout.i_locale -> LocaleViewHolder(view, onLocaleClick)

        else -> throw IllegalStateException()
    }

    override fun a(newItems: List<a_2>) {
        // The diff is computed against the value of a before it is replaced. The updates are
        // dispatched after the swap, so the notifications describe the new list.
        val oldItems = a
        val diffCallback = LocalesDiffCallback(oldItems, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        a = newItems
        diffResult.dispatchUpdatesTo(this)
    }
}
