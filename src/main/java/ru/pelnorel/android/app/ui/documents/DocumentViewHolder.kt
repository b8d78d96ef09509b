/*
 * Row holder for the document list: the overridden a puts the item's name into the title view and
 * makes a tap on the row report the item's URL to the listener.
 */
package ru.pelnorel.android.app.ui.documents

import android.view.View
import android.widget.TextView
import com.d.a.c_2 as BaseViewHolder
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.documents.DocumentItem

class DocumentViewHolder(
    view: View,
    private val listener: OnDocumentClickListener
) : BaseViewHolder<DocumentItem>(view) {

    override fun a(item: DocumentItem) {
        super.a(item)
        itemView.findViewById<TextView>(R.id.title).text = item.name
        itemView.setOnClickListener { onItemClicked(item) }
    }

    private fun onItemClicked(item: DocumentItem) {
        listener.onDocumentClick(item.url)
    }
}
