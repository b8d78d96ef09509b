/*
 * Holds one onboarding page's text view, found by the id the adapter assigns, and sets its text on
 * each bind.
 */
package ru.pelnorel.android.app.ui.onboarding

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.pelnorel.android.app.R

class DescriptionViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    private val description: TextView = (view.findViewById(R.id.on_boarding_text_id))

    fun bind(item: String) {
        description.text = item
    }
}
