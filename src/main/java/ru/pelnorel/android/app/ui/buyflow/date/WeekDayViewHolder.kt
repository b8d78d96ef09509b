/*
 * Holds one weekday header cell, looking up its TextView once at construction so each bindName
 * call only replaces the text.
 */
package ru.pelnorel.android.app.ui.buyflow.date

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.pelnorel.android.app.R

class WeekDayViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val dayName = itemView.findViewById<TextView>(R.id.dayName)

    fun bindName(name: String) {
        dayName.text = name
    }
}
