/*
 * Compares two locale lists for DiffUtil. Rows match when their a() values are equal, and their
 * contents match when the items are equal. A matched row whose name is unchanged yields its new
 * selection flag as the payload.
 */
package ru.pelnorel.android.app.ui.locale

import androidx.recyclerview.widget.DiffUtil
import com.d.a.a_2
import ru.pelnorel.android.app.presentation.locale.LocaleItem

internal class LocalesDiffCallback(
        private val oldItems: List<a_2>,
        private val newItems: List<a_2>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].a() == newItems[newItemPosition].a()
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    /**
     * Both lists must hold LocaleItem elements for these casts. For example, "English" going from
     * unselected to selected returns true, while a renamed row returns null and gets a full
     * rebind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val old = oldItems[oldItemPosition] as LocaleItem
        val new = newItems[newItemPosition] as LocaleItem

        return if (old.name == new.name) {
            new.isSelected
        } else {
            null
        }
    }
}
