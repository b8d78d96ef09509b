/*
 * Slides a view from its starting translationY to 0 using a piecewise-interpolated fraction,
 * leaving its opacity untouched.
 */
package ru.pelnorel.android.app.ui.onboarding.animation

import android.view.View
import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator
import ru.pelnorel.android.app.ui.onboarding.ProgressListener

class ViewTranslationYInlineAnimation(
        private val view: View,
        private val translationInterpolator: PiecewiseInterpolator
): ProgressListener {

    private val startTranslationY = view.translationY
    private var targetTranslationY = 0f

    override fun onProgress(progress: Float, forward: Boolean) {
        val interpolatedProgress = translationInterpolator.getInterpolation(progress)

        // With a start of 80 and a fraction of 0.5, translationY becomes 80 + (0 - 80)*0.5 = 40.
        // The start is captured once at construction.
        view.translationY = startTranslationY + (translationYDelta() * interpolatedProgress)
    }

    private fun translationYDelta() = targetTranslationY - startTranslationY

}
