/*
 * Builds one consultation row in code and binds a NamedId to it, reporting taps by id to the
 * listener.
 */
package ru.pelnorel.android.app.ui.insurance

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.NamedId

class ConsultationViewHolder(context: Context, private val clickListener: ConsultationClickListener) :
	RecyclerView.ViewHolder(createItemView(context)) {

	companion object ConsultationViewHolderFactory {

		/**
		 * Lives in the companion because the view must exist before the superclass constructor
		 * runs. Sizes are dp converted to pixels and truncated, so at density 2.0 the row is 112
		 * px high with 32 px of left padding.
		 */
		fun createItemView(context: Context): View {
			val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, context.resources.displayMetrics)
			val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics)
			val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
			return AppCompatTextView(context).also {
				it.gravity = Gravity.CENTER_VERTICAL
				it.setPadding(padding.toInt(), 0, 0, 0)
				it.layoutParams = params
				TextViewCompat.setTextAppearance(it, R.style.ItemTitleText)
			}
		}
	}

	/**
	 * Sets the click listener on every bind, because a recycled row may now show another
	 * consultation.
	 */
	fun bind(consultation: NamedId) {
		(itemView as TextView).also {
			it.text = consultation.name
			it.setOnClickListener { clickListener.onConsultationSelected(consultation.id) }
		}

	}
}
