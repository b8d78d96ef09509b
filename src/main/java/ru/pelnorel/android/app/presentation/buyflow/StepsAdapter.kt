/*
 * Shows one row per step plus a trailing placeholder row. Layout ids double as view types, so the
 * last position inflates the placeholder layout into a FakeViewHolder. updateItems diffs the old
 * and new lists with StepsDiffCallback and dispatches only the changes.
 */
package ru.pelnorel.android.app.presentation.buyflow

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import ru.pelnorel.android.app.R

class StepsAdapter(
    private var items: List<StepNameModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The view type is the layout resource to inflate
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.i_step_name -> StepViewHolder(v)
            else -> FakeViewHolder(v)
        }
    }

    // One extra trailing placeholder item after the steps
    override fun getItemCount() = items.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder holder is not a StepViewHolder, so binding returns early and never reads
        // items at index size.
        val item = holder as? StepViewHolder ?: return
        item.bind(items[position])
    }

    override fun getItemViewType(position: Int): Int =
        if (position == items.size) R.layout.i_fake else R.layout.i_step_name

    fun updateItems(newItems: List<StepNameModel>) {
        val result = DiffUtil
            .calculateDiff(StepsDiffCallback(this.items, newItems))
        // The list must be swapped before dispatch, because the notifications make RecyclerView
        // bind from the new list.
        this.items = newItems
        result.dispatchUpdatesTo(this)
    }
}
