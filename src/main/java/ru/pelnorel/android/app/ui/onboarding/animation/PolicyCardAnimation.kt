/*
 * Grows a card from its measured size and margins toward a width-scaled size and top margin,
 * rounding its corners as it goes. One interpolated fraction drives the corner radius, width,
 * height and margins through the card's CoordinatorLayout params. A second fraction separately
 * drives opacity and uniform scale. Start values are taken at construction from the measured view
 * and its margins.
 */
package ru.pelnorel.android.app.ui.onboarding.animation

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import ru.pelnorel.android.app.system.dpToPx
import ru.pelnorel.android.app.ui.onboarding.ProgressListener
import ru.pelnorel.android.app.ui.onboarding.interpolators.EaseOutInterpolator
import ru.pelnorel.android.app.ui.onboarding.interpolators.LinearRampInterpolator

class PolicyCardAnimation(
        private val view: View,
        private val interpolator: LinearRampInterpolator,
        private val outInterpolator: EaseOutInterpolator
): ProgressListener {

    private val maxCornerRadiusDp = 8

    private val initialWidth = view.measuredWidth
    private val initialHeight = view.measuredHeight

    private val targetWidth = view.resources.displayMetrics.widthPixels * 5 / 9
    /**
     * This value is a Double. On a 1080 px wide screen, targetWidth is 1080*5/9 = 600 and
     * targetHeight is 360.0; targetTopMargin below is 1080*154/360 = 462.
     */
    private val targetHeight = targetWidth * 0.6

    private val initialTopMargin = (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin
    private val initialLeftMargin = (view.layoutParams as ViewGroup.MarginLayoutParams).leftMargin

    private val targetTopMargin = view.resources.displayMetrics.widthPixels * 154 / 360
    private val targetLeftMargin = view.context.dpToPx(0f)

    override fun onProgress(progress: Float, forward: Boolean) {
        val ip = interpolator.getInterpolation(progress)

        // Truncating to whole dp before conversion makes the radius step by 1 dp: a fraction of
        // 0.49 gives 3 dp, while 0.5 gives 4 dp.
        val cornerRadius = view.context.dpToPx((maxCornerRadiusDp * ip).toInt().toFloat())
        val background = view.background as GradientDrawable
        background.cornerRadius = cornerRadius

        // The cast requires the parent to be a CoordinatorLayout and throws ClassCastException
        // otherwise.
        val layoutParams = view.layoutParams as CoordinatorLayout.LayoutParams

        layoutParams.width = initialWidth + (widthDelta() * ip).toInt()
        layoutParams.height = initialHeight + (heightDelta() * ip).toInt()
        // Right and bottom margins are reset to 0 on every frame, whatever their initial values.
        layoutParams.setMargins(initialLeftMargin + (leftMarginDelta() * ip).toInt(), initialTopMargin + (topMarginDelta() * ip).toInt(), 0, 0)
        // Reassigning the params requests a layout, so the new size and margins apply.
        view.layoutParams = layoutParams

        val ipo = outInterpolator.getInterpolation(progress)
        view.alpha = ipo
        view.scaleX = ipo
        view.scaleY = ipo
    }

    private fun widthDelta() = targetWidth - initialWidth
    private fun heightDelta() = targetHeight - initialHeight
    private fun leftMarginDelta() = targetLeftMargin - initialLeftMargin
    private fun topMarginDelta() = targetTopMargin - initialTopMargin

}
