/*
 * Draws the theme's list divider under every visible child except the first. Each divider is
 * indented 72 dp from the left and reaches the list's right edge.
 */
package ru.pelnorel.android.app.ui.region

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val typedArray: TypedArray = context.obtainStyledAttributes(listOf(android.R.attr.listDivider).toIntArray())
    /**
     * The attribute array is recycled right after its single entry is read, so it must not be used
     * afterwards.
     */
    private val divider: Drawable? = typedArray.getDrawable(0).also { typedArray.recycle() }
    /**
     * Converts 72 dp to pixels; for example, at density 2.625 this gives 189 px.
     */
    private val dividerInset: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        72f,
        context.resources.displayMetrics
    ).toInt()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        c.save()

        // Dividers start from the second child
        for (i in 1 until parent.childCount) {
            val childAt: View = parent.getChildAt(i)
            val params: RecyclerView.LayoutParams = childAt.layoutParams as RecyclerView.LayoutParams
            // Each divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            val top: Int = childAt.bottom + params.bottomMargin
            val bottom: Int = top + divider!!.intrinsicHeight

            divider.setBounds(dividerInset, top, parent.width, bottom)
            divider.draw(c)
        }

        c.restore()
    }
}
