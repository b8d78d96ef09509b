/*
 * Binds one step row. It sets the title, applies the current or next text style, and hides the
 * chevron on the last step.
 */
package ru.pelnorel.android.app.presentation.buyflow

import android.view.View
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import ru.pelnorel.android.app.R

class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The views are looked up once per holder, so repeated bind calls on recycling skip the
     * lookups.
     */
    private val titleView = itemView.findViewById<TextView>(R.id.stepName)
    private val chevronView = itemView.findViewById<View>(R.id.rightChevron)

    fun bind(step: StepNameModel) {
        titleView.text = step.title
        TextViewCompat.setTextAppearance(
            titleView,
            if (step.isCurrent) {
                R.style.CurrentStepTitle
            } else {
                R.style.CurrentStepTitle_NextStepTitle
            }
        )
        chevronView.visibility =
            if (step.isLast) {
                // INVISIBLE keeps the chevron's space in the layout, unlike GONE.
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
    }
}
