/*
 * Fills a summary row's two text views from a SummaryModel. The views are looked up once, at
 * construction. Each bind calls the base a first and then sets the title and description.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.view.View
import android.widget.TextView
import com.d.a.c_2 as ItemViewHolder
import ru.pelnorel.android.app.R

class SummaryViewHolder(view: View) : ItemViewHolder<SummaryModel>(view) {

    private val titleView: TextView = itemView.findViewById(R.id.summaryTitle)
    private val descriptionView: TextView = itemView.findViewById(R.id.summaryDescription)

    override fun a(item: SummaryModel) {
        super.a(item)
        titleView.text = item.title
        descriptionView.text = item.description

    }

}
