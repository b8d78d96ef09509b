package ru.pelnorel.android.app.ui.documents

import android.view.View
import com.base.adapter.BaseAdapter
import com.base.adapter.BaseViewHolder
import ru.pelnorel.android.app.presentation.documents.DocumentItem

class DocumentsAdapter(
    items: MutableList<DocumentItem>,
    private val listener: OnDocumentClickListener
) : BaseAdapter<DocumentItem>(items) {

    override fun createHolder(view: View, type: Int): BaseViewHolder<DocumentItem> {
        return newDocumentViewHolder(view, type)
    }

    /**
     * The view type is ignored. Every row gets the same holder, which shares the adapter's click
     * listener.
     */
    fun newDocumentViewHolder(view: View, viewType: Int): DocumentViewHolder {
        return DocumentViewHolder(view, listener)
    }
}
