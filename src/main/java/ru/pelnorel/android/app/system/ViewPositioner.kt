/*
 * Builds CoordinatorLayout parameters for one view through chained calls, each returning the
 * positioner. Sizes and margins are given in dp and stored in pixels. Gravity bits accumulate
 * until an anchor call replaces them. Some calls install and measure the current parameters
 * because they need the view's size, so call order changes the result. apply must come last so
 * that later changes reach the view.
 */
package ru.pelnorel.android.app.system

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout

class ViewPositioner(private val view: View) {

    /*
     * Текущее значение гравитации.
     */
    private var gravity = 0

    /*
     * Ширина вью.
     */
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT

    /*
     * Высота вью.
     */
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT

    /*
     * Отступы вью.
     */
    private val margins = arrayOf(0, 0, 0, 0)

    fun setWidth(width: Int) = apply { this.width = width.toPx().toInt() }

    fun matchParentWidth() = apply { width = ViewGroup.LayoutParams.MATCH_PARENT }

    fun setHeight(height: Int) = apply { this.height = height.toPx().toInt() }

    fun matchParentHeight() = apply { height = ViewGroup.LayoutParams.MATCH_PARENT }

    fun alignStart() = apply {
        gravity = gravity or Gravity.CENTER_HORIZONTAL
    }

    fun setVerticalCenterOffset(offset: Int) = apply {
        applyLayout()
        // The view is measured first so half its height can be subtracted, centering it on the
        // offset. For example, 100 dp at density 2 is 200 px; with a 60 px height, this adds 170
        // px to the top margin.
        margins[1] += (offset.toPx() - view.measuredHeight / 2).toInt()
    }

    fun alignBottom() = apply {
        gravity = gravity or Gravity.BOTTOM
    }

    fun addMargins(start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0) = apply {
        margins[0] += start.toPx().toInt()
        margins[1] += top.toPx().toInt()
        margins[2] += end.toPx().toInt()
        margins[3] += bottom.toPx().toInt()
    }

    fun toEndOf(view: View) = apply {
        // The anchor must use CoordinatorLayout parameters or this cast throws, and its gravity
        // replaces any gravity set so far.
        val gravity = (view.layoutParams as CoordinatorLayout.LayoutParams).gravity
        this.gravity = gravity
        this.view.x = view.x + view.measuredWidth
    }

    fun toStartOf(view: View) = apply {
        // Measured first because the shift uses this view's own measured width.
        applyLayout()

        val gravity = (view.layoutParams as CoordinatorLayout.LayoutParams).gravity
        this.gravity = gravity
        this.view.x = view.x - this.view.measuredWidth
    }

    fun apply() {
        applyLayout()
    }

    private fun applyLayout() {
        val params = CoordinatorLayout.LayoutParams(width, height)
        params.gravity = gravity
        params.setMargins(margins[0], margins[1], margins[2], margins[3])
        view.layoutParams = params

        val width = when (width) {
            // Match-parent width becomes an AT_MOST limit of screen width minus the horizontal
            // margins, e.g. 1080 - 16 - 16 = 1048 px.
            ViewGroup.LayoutParams.MATCH_PARENT -> view.context.resources.displayMetrics.widthPixels - margins[0] - margins[2]
            else -> this@ViewPositioner.width
        }
        val widthMode = when (this@ViewPositioner.width) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.UNSPECIFIED
            ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.AT_MOST
            else -> View.MeasureSpec.EXACTLY
        }

        val height = when (height) {
            // Match-parent height uses the full screen height; vertical margins are not
            // subtracted.
            ViewGroup.LayoutParams.MATCH_PARENT -> view.context.resources.displayMetrics.heightPixels
            else -> this@ViewPositioner.height
        }
        val heightMode = when (this@ViewPositioner.height) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.UNSPECIFIED
            ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.AT_MOST
            else -> View.MeasureSpec.EXACTLY
        }

        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, widthMode),
            View.MeasureSpec.makeMeasureSpec(height, heightMode)
        )
    }

    private fun Int.toPx() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), view.resources.displayMetrics
    )
}

fun positioner(view: View) = ViewPositioner(view)
