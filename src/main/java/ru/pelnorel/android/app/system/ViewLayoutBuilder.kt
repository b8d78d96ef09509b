/*
 * Builds FrameLayout.LayoutParams for one view through chained setters that take dp and store
 * pixels. It then assigns those params and measures the view at once, so its measured size is
 * usable before a layout pass. The anchor methods add to the top margin using other views'
 * positions and measured sizes, so those views must already be laid out. They must also come after
 * setMargins, which overwrites the top margin. alignCenterVertical measures with the settings so
 * far, so width and height setters must precede it.
 */
package ru.pelnorel.android.app.system

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class ViewLayoutBuilder(private val view: View) {
    private var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    // -1: no gravity set
    private var gravity: Int = -1
    /**
     * Pixel margins in the order left, top, right, bottom.
     */
    private var margins: Array<Int> = arrayOf(0, 0, 0, 0)

    // Size
    fun setWidth(value: Int): ViewLayoutBuilder {
        // At density 2.0, a value of 100 dp gives 200 px; toInt truncates any fraction.
        this.width = toPx(value).toInt()
        return this
    }

    fun matchWidth(): ViewLayoutBuilder {
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        return this
    }

    fun matchHeight(): ViewLayoutBuilder {
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        return this
    }

    fun setHeight(value: Int): ViewLayoutBuilder {
        this.height = toPx(value).toInt()
        return this
    }

    // Margins
    fun setMargins(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): ViewLayoutBuilder {
        margins[0] = toPx(left).toInt()
        margins[1] = toPx(top).toInt()
        margins[2] = toPx(right).toInt()
        margins[3] = toPx(bottom).toInt()
        return this
    }

    // Anchor views
    fun addViewHeight(child: View?): ViewLayoutBuilder {
        if (child != null) {
            // Throws if the child's params are null or not MarginLayoutParams.
            val childMargins = with(child.layoutParams as ViewGroup.MarginLayoutParams) {
                topMargin + bottomMargin
            }
            // Places this view below the child. For example, y 40, height 100 and margins 8 plus 8
            // add 156 px to the top margin.
            margins[1] += (child.y + child.measuredHeight + childMargins).toInt()
        }
        return this
    }

    fun alignCenterVertical(anchor: View?): ViewLayoutBuilder {
        if (anchor != null) {
            // Measures now so that view.measuredHeight below reflects the current width and
            // height.
            applyLayout()
            val marginsTop = (anchor.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            // Centers on the anchor. With y 100, height 60, top margin 10 and a view height of 20,
            // the sum 100 + 30 + 10 - 10 adds 130.
            margins[1] += (anchor.y + anchor.measuredHeight / 2 + marginsTop - view.measuredHeight / 2).toInt()
        }
        return this
    }

    // Build
    fun apply() {
        applyLayout()
    }

    // Private methods
    private fun toPx(value: Int): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            view.resources.displayMetrics
        )

    private fun applyLayout() {
        view.layoutParams = FrameLayout.LayoutParams(width, height).apply {
            // -1 equals FrameLayout's unspecified gravity, so the view falls back to top-start
            // placement.
            gravity = this@ViewLayoutBuilder.gravity
            setMargins(margins[0], margins[1], margins[2], margins[3])
        }

        // MATCH_PARENT is bounded by the screen width minus horizontal margins. Height uses the
        // full screen height with no margins removed.
        val calculatedWidth = when (width) {
            ViewGroup.LayoutParams.MATCH_PARENT -> view.context.resources.displayMetrics.widthPixels - margins[0] -
                margins[2]
            ViewGroup.LayoutParams.WRAP_CONTENT -> 0
            else -> width
        }
        val calculatedWidthMode = toMeasureSpecMode(width)

        val calculatedHeight = when (height) {
            ViewGroup.LayoutParams.MATCH_PARENT -> view.context.resources.displayMetrics.heightPixels
            ViewGroup.LayoutParams.WRAP_CONTENT -> 0
            else -> height
        }
        val calculatedHeightMode = toMeasureSpecMode(height)

        view.measure(
            View.MeasureSpec.makeMeasureSpec(calculatedWidth, calculatedWidthMode),
            View.MeasureSpec.makeMeasureSpec(calculatedHeight, calculatedHeightMode)
        )
    }

    /**
     * An explicit pixel size is exact, MATCH_PARENT may shrink under the screen bound, and
     * WRAP_CONTENT lets the view pick any size.
     */
    private fun toMeasureSpecMode(value: Int) =
        when (value) {
            ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.AT_MOST
            ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.UNSPECIFIED
            else -> View.MeasureSpec.EXACTLY
        }
}
