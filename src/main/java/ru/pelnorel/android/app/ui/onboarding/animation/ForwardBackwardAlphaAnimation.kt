/*
 * Sets a view's opacity from whichever of two curves matches the direction of travel, so one
 * progress value can fade in along one curve and out along another.
 */
package ru.pelnorel.android.app.ui.onboarding.animation

import android.animation.TimeInterpolator
import android.view.View
import ru.pelnorel.android.app.ui.onboarding.ProgressListener

class ForwardBackwardAlphaAnimation(
        private val view: View,
        private val forwardInterpolator: TimeInterpolator,
        private val backwardInterpolator: TimeInterpolator
): ProgressListener {


    override fun onProgress(progress: Float, forward: Boolean) {
        // Both branches pass the raw progress unchanged; only the curve applied to it differs.
        if (forward) {
            view.alpha = forwardInterpolator.getInterpolation(progress)
        } else {
            view.alpha = backwardInterpolator.getInterpolation(progress)
        }
    }


}
