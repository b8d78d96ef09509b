/*
 * The override a wraps each row view in an OptionViewHolder that shares the adapter's single
 * OptionClickListener; viewType is unused.
 */
package ru.pelnorel.android.app.ui.buyflow.rate

import android.view.View

import com.d.a.b_2 as BaseItemAdapter

class OptionsAdapter(
    items: List<OptionModel>,
    private val optionsClickListener: OptionClickListener
) : BaseItemAdapter(items) {

    override fun a(view: View, viewType: Int): OptionViewHolder {
        return OptionViewHolder(view, optionsClickListener)
    }

}
