/*
 * Drives an icon's opacity, size and vertical position from one progress value. Opacity follows
 * one interpolator, while scale and position share a second, so the icon gets smaller as it nears
 * endY.
 */
package ru.pelnorel.android.app.ui.onboarding.animation

import android.view.View
import ru.pelnorel.android.app.ui.onboarding.ProgressListener
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeInAt40Alt
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeOutMid

class ButtonIconAnimation(
        private val view: View,
        private val iconInterpolator: FadeInAt40Alt,
        private val iconOutInterpolator: FadeOutMid
): ProgressListener {

    /**
     * This uses Int arithmetic with integer division. On a 1080 px wide screen, 1080*138/360 = 414
     * and 1080*223/720 = 334 (334.5 truncated), giving 748.
     */
    private val endY = (
            view.resources.displayMetrics.widthPixels * 138 / 360 +
            view.resources.displayMetrics.widthPixels * 223 / 720
    )

    private val startY = view.y

    override fun onProgress(progress: Float, forward: Boolean) {

        view.alpha = iconInterpolator.getInterpolation(progress)

        val interpolatedProgress = iconOutInterpolator.getInterpolation(progress)

        view.scaleX = interpolatedProgress
        view.scaleY = interpolatedProgress

        // A fraction of 1 keeps the icon at startY, which is read once at construction. A fraction
        // of 0 places it at endY.
        view.y = endY - (yDelta() * interpolatedProgress)
    }

    private fun yDelta() = endY - startY
}
