/*
 * Adds an 8dp gap above each list row except the first, which stays flush with the top.
 */
package ru.pelnorel.android.app.ui.policy

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Converted to pixels once and truncated: at a density of 1.5 this gives 12 px, and at 2.625
     * it gives 21 px.
     */
    private val spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION (-1) fails the check as well, so such a view gets no offset.
        val index = parent.getChildAdapterPosition(view)
        if (index > 0) outRect.set(outRect.left, spacing, outRect.right, outRect.bottom)
    }
}
