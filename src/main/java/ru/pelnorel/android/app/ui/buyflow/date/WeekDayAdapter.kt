/*
 * RecyclerView adapter that shows a fixed list of strings, one i_week_day row per string. The
 * overridden create and bind callbacks delegate to createHolder and bindHolder, which do the work.
 */
package ru.pelnorel.android.app.ui.buyflow.date

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.pelnorel.android.app.R

class WeekDayAdapter(
    private val items: List<String>
) : RecyclerView.Adapter<WeekDayViewHolder>() {

    fun createHolder(parent: ViewGroup, viewType: Int): WeekDayViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself; attaching here
        // would make it throw.
        return WeekDayViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.i_week_day,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = items.size

    fun bindHolder(holder: WeekDayViewHolder, position: Int) {
        // The position comes from RecyclerView and stays below getItemCount, so the index is in
        // range.
        holder.bindName(items[position])
    }

    override fun onBindViewHolder(holder: WeekDayViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        createHolder(parent, viewType)
}
