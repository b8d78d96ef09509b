/*
 * Adapter over a fixed DocumentItem list. Its overridden a builds a DocumentViewHolder for each
 * view, ignoring the view type, and gives every holder the same click listener.
 */
package ru.pelnorel.android.app.ui.documents

import android.view.View
import com.d.a.b_2 as BaseAdapter
import com.d.a.c_2 as BaseViewHolder
import ru.pelnorel.android.app.presentation.documents.DocumentItem

class DocumentsAdapter(
    items: List<DocumentItem>,
    private val listener: OnDocumentClickListener
) : BaseAdapter(items) {

    override fun a(view: View, type: Int): BaseViewHolder<DocumentItem> {
        return newDocumentViewHolder(view, type)
    }

    fun newDocumentViewHolder(view: View, viewType: Int): DocumentViewHolder {
        return DocumentViewHolder(view, listener)
    }
}
