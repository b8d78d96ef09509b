/*
 * Builds the rows of the policy list. The header layout gets a ChoosePolicyHeaderHolder, and every
 * other view type gets a PolicyViewHolder that shares one selection listener. updateItems swaps
 * the whole list and redraws every row.
 */
package ru.pelnorel.android.app.ui.policy.main

import android.view.View
import com.d.a.a_2
import com.d.a.b_2
import com.d.a.c_2
import ru.pelnorel.android.app.R

class PoliciesAdapter(
    items: List<a_2>,
    private val policyClickListener: SelectablePolicyListener
) : b_2(items) {

    override fun a(view: View, viewType: Int): c_2<out a_2> {
        return when (viewType) {
            R.layout.i_header_choose_policy -> ChoosePolicyHeaderHolder(view)
            else -> PolicyViewHolder(view, policyClickListener)
        }
    }

    fun updateItems(newItems: List<a_2>) {
        // The list is replaced as a whole, so notifyDataSetChanged is used rather than per-item
        // notifications.
        a = newItems
        notifyDataSetChanged()
    }

}
