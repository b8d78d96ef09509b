/*
 * Fades two views together and slides both toward translationY 0, using one interpolated fraction.
 */
package ru.pelnorel.android.app.ui.onboarding.animation

import android.animation.TimeInterpolator
import android.view.View
import ru.pelnorel.android.app.ui.onboarding.ProgressListener

class PairedViewTranslationAnimation(
        private val view: View,
        private val backgroundView: View,
        private val interpolator: TimeInterpolator
): ProgressListener {

    private val startTranslationY = view.translationY
    /**
     * A target of 0 means a fraction of 1 returns both views to their laid-out position.
     */
    private var targetTranslationY = 0f

    override fun onProgress(progress: Float, forward: Boolean) {
        val interpolatedProgress = interpolator.getInterpolation(progress)
        view.alpha = interpolatedProgress
        view.translationY = startTranslationY + (translationYDelta() * interpolatedProgress)
        backgroundView.alpha = interpolatedProgress
        // The background view reuses the first view's start translation, not its own. With a start
        // of 120 and a fraction of 0.25, both views land at 120 - 120*0.25 = 90.
        backgroundView.translationY = startTranslationY + (translationYDelta() * interpolatedProgress)
    }

    private fun translationYDelta() = targetTranslationY - startTranslationY

}
