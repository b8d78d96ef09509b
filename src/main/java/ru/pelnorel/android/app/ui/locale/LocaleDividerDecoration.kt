/*
 * Draws the theme's list divider under each visible row, starting 16dp from the left and reaching
 * the list's right edge. The drawable and the inset are read once at construction, and onDraw only
 * positions and paints them for the current children.
 */
package ru.pelnorel.android.app.ui.locale

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView

internal class LocaleDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val divider: Drawable?
    private val insetLeft: Int

    private val styledAttributes: TypedArray = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))

    init {
        // Index 0 matches the one requested attribute, android.R.attr.listDivider.
        divider = styledAttributes.getDrawable(0)
        styledAttributes.recycle()
        // This converts 16dp to pixels at the screen density, for example 32px at density 2.0.
        insetLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        canvas.save()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // A child with bottom 120, no bottom margin and a 2px-high drawable gets a divider
            // spanning 120 to 122.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider!!.intrinsicHeight

            divider.setBounds(insetLeft, top, parent.width, bottom)
            divider.draw(canvas)
        }
        canvas.restore()
    }
}
