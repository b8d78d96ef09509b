/*
 * Shows SummaryModel rows: the override of a wraps every given view in a SummaryViewHolder,
 * whatever the viewType.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.view.View
import com.d.a.b_2 as BaseItemAdapter
import com.d.a.c_2 as ItemViewHolder

class SummaryAdapter(items: List<SummaryModel>) : BaseItemAdapter(items) {

    override fun a(view: View, viewType: Int): ItemViewHolder<*> =
        createSummaryViewHolder(view, viewType)

    fun createSummaryViewHolder(view: View, viewType: Int) =
        SummaryViewHolder(view)

}
