package ru.pelnorel.android.app.ui.buyflow.rate

import android.view.View

import com.recycler.adapter.BaseItemAdapter

/**
 * Every row reports option toggles to the single shared listener.
 */
class OptionsAdapter(
    items: MutableList<OptionModel>,
    private val optionsClickListener: OptionClickListener
) : BaseItemAdapter<OptionModel>(items) {

    override fun createViewHolder(view: View, viewType: Int): OptionViewHolder {
        return OptionViewHolder(view, optionsClickListener)
    }

}
