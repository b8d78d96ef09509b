/*
 * Feeds a fixed list of consultations to a RecyclerView, one row per item. Every row is a
 * ConsultationViewHolder built in code that reports taps to the listener given here, and viewType
 * is ignored.
 */
package ru.pelnorel.android.app.ui.insurance

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.pelnorel.android.app.entity.NamedId

class ConsultationAdapter(private val items: List<NamedId>, private val clickListener: ConsultationClickListener) :
	RecyclerView.Adapter<ConsultationViewHolder>() {

	override fun onBindViewHolder(holder: ConsultationViewHolder, position: Int) {
		holder.bind(items[position])
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsultationViewHolder {
		return ConsultationViewHolder(parent.context, clickListener)
	}

	override fun getItemCount(): Int {
		return items.size
	}
}
