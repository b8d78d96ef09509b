/*
 * Supplies the policy list rows: the view type picks which holder is built, and both holder kinds
 * get the same listener, so their clicks reach one place.
 */
package ru.pelnorel.android.app.ui.policy

import android.view.View
import com.d.a.a_2
import com.d.a.b_2
import com.d.a.c_2
import ru.pelnorel.android.app.R

class PoliciesAdapter(items: List<a_2>, private val clickListener: PoliciesListListener) : b_2(items) {
    override fun a(view: View, viewType: Int): c_2<out a_2> {
        return when (viewType) {
            R.layout.i_search_card -> PromoCodeViewHolder(view, clickListener)
            else -> PolicyViewHolder(view, clickListener)
        }
    }

    fun setItems(newItems: List<a_2>) {
        // Replaces the whole list and redraws every row; no per-item diff is done.
        a = newItems
        notifyDataSetChanged()
    }
}
