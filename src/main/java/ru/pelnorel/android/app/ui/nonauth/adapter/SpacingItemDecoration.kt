/*
 * Adds spacing pixels of top offset to every row except the first.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, so that view
        // gets no gap, like position 0.
        if(parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacing
        }

    }
}
