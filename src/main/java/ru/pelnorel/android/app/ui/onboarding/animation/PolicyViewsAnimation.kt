/*
 * Animates a policy card's corner radius, size and top margin, and also moves two child views, a
 * logo and a sign, found by id inside it. One fraction from policyInterpolator drives the card and
 * the children's margins. policyOutInterpolator separately drives the card's opacity and scale,
 * which visually carry its children too. All start values, including the children's margins, are
 * read at construction.
 */
package ru.pelnorel.android.app.ui.onboarding.animation

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.system.dpToPx
import ru.pelnorel.android.app.ui.onboarding.ProgressListener
import ru.pelnorel.android.app.ui.onboarding.interpolators.EaseOutInterpolator
import ru.pelnorel.android.app.ui.onboarding.interpolators.LinearRampInterpolator

class PolicyViewsAnimation(
    private val view: View,
    private val policyInterpolator: LinearRampInterpolator, // полис
    private val policyOutInterpolator: EaseOutInterpolator // затем полис
): ProgressListener {

    private val maxCornerRadiusDp = 8

    private val initialWidth = view.measuredWidth
    private val initialHeight = view.measuredHeight

    /**
     * On a 1080 px wide screen this is 600, so targetHeight is 360.0 and the top margin target is
     * 1080*154/360 = 462.
     */
    private val targetWidth = view.resources.displayMetrics.widthPixels * 5 / 9
    private val targetHeight = targetWidth * 0.6

    private val initialTopMargin = (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin
    private val targetTopMargin = view.resources.displayMetrics.widthPixels * 154 / 360

    /**
     * Assigning to a non-null View means a missing id fails here at construction rather than later
     * in onProgress.
     */
    private val logoView: View = view.findViewById(R.id.on_boarding_policy_logo_id)

    private val logoStartTopMargin = (logoView.layoutParams as ViewGroup.MarginLayoutParams).topMargin
    /**
     * Logo targets are 10% of the card's target size: 36.0 top and 60.0 left for a 600 x 360 card.
     */
    private val logoTargetTopMargin = targetHeight * 0.10
    private val logoStartLeftMargin = (logoView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
    private val logoTargetLeftMargin = targetWidth * 0.10

    private val signView: View = view.findViewById(R.id.on_boarding_policy_sign_id)
    private val signStartEndMargin = (signView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd
    private val signStartBottomMargin = (signView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin

    /**
     * For a 600 x 360 card, the end target is 600*11.5/200 = 34.5 and the bottom target is
     * 360*12/120 = 36.0. The deltas are Double and are truncated after scaling.
     */
    private val signTargetEndMargin = targetWidth * 11.5 / 200
    private val signTargetBottomMargin = targetHeight * 12 / 120

    override fun onProgress(progress: Float, forward: Boolean) {
        // настраиваем кривые для основного
        val ip = policyInterpolator.getInterpolation(progress)

        val cornerRadius = view.context.dpToPx((maxCornerRadiusDp * ip).toInt().toFloat())
        val background = view.background as GradientDrawable
        background.cornerRadius = cornerRadius

        val layoutParams = view.layoutParams as CoordinatorLayout.LayoutParams

        layoutParams.width = initialWidth + (widthDelta() * ip).toInt()
        layoutParams.height = initialHeight + (heightDelta() * ip).toInt()
        // Left, right and bottom margins are forced to 0; only the top margin animates.
        layoutParams.setMargins(0, initialTopMargin + (topMarginDelta() * ip).toInt(), 0, 0)
        view.layoutParams = layoutParams

        // отображаем остальные

        updateSign(ip)
        // The children follow the same fraction as the card, so their margins keep pace with its
        // resizing.
        updateLogo(ip)


        // Opacity and scale use a separate curve, so the card can fade independently of its
        // growth.
        val ipo = policyOutInterpolator.getInterpolation(progress)
        view.alpha = ipo
        view.scaleX = ipo
        view.scaleY = ipo
    }

    /**
     * Keeps the sign's current left and top margins. The animated end offset is written through
     * the right-margin argument of setMargins.
     */
    private fun updateSign(fraction: Float) {
        val lp = signView.layoutParams as ViewGroup.MarginLayoutParams
        val endDelta = signEndMarginDelta()
        val bottomDelta = signBottomMarginDelta()
        lp.setMargins(
                lp.leftMargin,
                lp.topMargin,
                signStartEndMargin + (endDelta * fraction).toInt(),
                signStartBottomMargin + (bottomDelta * fraction).toInt()
        )
        // Reassigning the params makes the child re-layout with its new margins.
        signView.layoutParams = lp
    }

    /**
     * Works like updateSign but animates left and top, keeping the current right and bottom
     * margins.
     */
    private fun updateLogo(fraction: Float) {
        val lp = logoView.layoutParams as ViewGroup.MarginLayoutParams
        val topDelta = logoTopMarginDelta()
        val leftDelta = logoLeftMarginDelta()
        lp.setMargins(logoStartLeftMargin + (leftDelta * fraction).toInt(), logoStartTopMargin + (topDelta * fraction).toInt(),
                lp.rightMargin, lp.bottomMargin)
        logoView.layoutParams = lp
    }

    private fun widthDelta() = targetWidth - initialWidth
    private fun heightDelta() = targetHeight - initialHeight
    private fun topMarginDelta() = targetTopMargin - initialTopMargin
    private fun logoTopMarginDelta() = logoTargetTopMargin - logoStartTopMargin
    private fun logoLeftMarginDelta() = logoTargetLeftMargin - logoStartLeftMargin
    private fun signEndMarginDelta() = signTargetEndMargin - signStartEndMargin
    private fun signBottomMarginDelta() = signTargetBottomMargin - signStartBottomMargin

}
