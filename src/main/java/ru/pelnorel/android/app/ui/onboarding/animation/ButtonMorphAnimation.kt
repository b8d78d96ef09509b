/*
 * Morphs a button from its measured size and half-width corner radius toward a screen-width-scaled
 * size and position, with square corners and a light grey fill. Opacity and uniform scale follow
 * one interpolator. Radius, y, color, width and height all follow a second, so the fade-in and the
 * shape change can cover different parts of progress. Every start value is captured at
 * construction, so size-based starts are zero if the view is not yet measured.
 */
package ru.pelnorel.android.app.ui.onboarding.animation

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import ru.pelnorel.android.app.ui.onboarding.ProgressListener
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeInAt40
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeInBetween50And90

class ButtonMorphAnimation(
    private val view: View,
    private val alphaInterpolator: FadeInAt40,
    private val formChangeInterpolator: FadeInBetween50And90
): ProgressListener {

    /**
     * Half the measured width fully rounds the ends, so a square view starts as a circle.
     */
    private val startCornerRadius = view.measuredWidth * 0.5f
    private var endCornerRadius = 0

    private val startY = view.y
    /**
     * On a 1080 px wide screen, targetY is 414, width is 1080*234/360 = 702 and height is
     * 1080*223/360 = 669, with integer division truncating.
     */
    private val targetY = (view.resources.displayMetrics.widthPixels * 138 / 360).toFloat()

    private val startWidth = view.measuredWidth
    private val targetWidth = view.resources.displayMetrics.widthPixels * 234 / 360

    private val startHeight = view.measuredHeight
    private val targetHeight = view.resources.displayMetrics.widthPixels * 223 / 360

    /**
     * The cast throws ClassCastException unless the background is a GradientDrawable. The same
     * drawable instance is mutated on every frame.
     */
    private val background = view.background as GradientDrawable
    private val screenWidth = view.resources.displayMetrics.widthPixels

    private val startColor = ContextCompat.getColor(view.context, android.R.color.white)
    private val endColor = Color.parseColor("#eeeeee")

    private val colorEvaluator = ArgbEvaluator()

    override fun onProgress(progress: Float, forward: Boolean) {

        val interpolatedOpacity = alphaInterpolator.getInterpolation(progress)

        view.alpha = interpolatedOpacity
        view.scaleX = interpolatedOpacity
        view.scaleY = interpolatedOpacity

        val interpolatedProgress = formChangeInterpolator.getInterpolation(progress)

        background.cornerRadius = startCornerRadius + (cornerRadiusDelta() * interpolatedProgress)
        view.y = startY + (yDelta() * interpolatedProgress)
        // ArgbEvaluator returns Object, hence the cast. A fraction of 0.5 gives a color halfway
        // between white and #eeeeee on each channel.
        background.setColor(colorEvaluator.evaluate(interpolatedProgress, startColor, endColor) as Int)
        // A changed size only takes effect once the params are assigned back to the view, which
        // requests a new layout.
        val layoutParams = view.layoutParams
        layoutParams.height = (startHeight + (heightDelta() * interpolatedProgress)).toInt()
        layoutParams.width = (startWidth + (widthDelta() * interpolatedProgress)).toInt()
        view.layoutParams = layoutParams
    }

    private fun cornerRadiusDelta(): Float = endCornerRadius - startCornerRadius
    private fun yDelta() = targetY - startY
    private fun widthDelta() = targetWidth - startWidth
    private fun heightDelta() = targetHeight - startHeight
}
