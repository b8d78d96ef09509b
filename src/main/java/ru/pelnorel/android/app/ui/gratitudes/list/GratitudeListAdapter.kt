/*
 * Builds one GratitudeViewHolder per row, and every holder shares one click listener. The override
 * of a asserts the view is non-null with !!, so a null view throws.
 */
package ru.pelnorel.android.app.ui.gratitudes.list

import android.view.View
import com.d.a.a_2
import com.d.a.b_2

class GratitudeListAdapter(
    items: List<a_2>,
    private val clickListener: GratitudeClickListener
) : b_2(items) {
    override fun a(itemView: View?, viewType: Int): GratitudeViewHolder {
        return newViewHolder(itemView!!, viewType)
    }

    fun newViewHolder(itemView: View, viewType: Int): GratitudeViewHolder {
        return GratitudeViewHolder(itemView, clickListener)
    }
}
