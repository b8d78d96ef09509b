/*
 * Tells DiffUtil how an old and a new item list line up, by comparing what each item's a()
 * returns.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

import androidx.recyclerview.widget.DiffUtil
import com.d.a.a_2

class NonAuthDiffCallback(
    private val oldItems: List<a_2>,
    private val newItems: List<a_2>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Equal a() values mean the same row, so it may move rather than be removed and
        // reinserted.
        return oldItems[oldItemPosition].a() == newItems[newItemPosition].a()
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // This is the same a() comparison as areItemsTheSame, so a matched pair is never reported
        // as changed.
        return oldItems[oldItemPosition].a() == newItems[newItemPosition].a()
    }
}
