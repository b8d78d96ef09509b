/*
 * Fades a view in and slides it to translationY 0 using a single piecewise-interpolated fraction,
 * so opacity and position always move in step.
 */
package ru.pelnorel.android.app.ui.onboarding.animation

import android.view.View
import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator
import ru.pelnorel.android.app.ui.onboarding.ProgressListener

class ViewTranslationYAnimation(
        private val view: View,
        private val translationInterpolator: PiecewiseInterpolator
): ProgressListener {

    private val startTranslationY = view.translationY
    private var targetTranslationY = 0f

    override fun onProgress(progress: Float, forward: Boolean) {
        val interpolatedProgress = translationInterpolator.getInterpolation(progress)
        view.alpha = interpolatedProgress

        // startTranslationY is read once at construction. A fraction of 1 gives 0, and a fraction
        // of 0 keeps the starting offset.
        view.translationY = startTranslationY + (translationYDelta() * interpolatedProgress)
    }

    private fun translationYDelta() = targetTranslationY - startTranslationY

}
