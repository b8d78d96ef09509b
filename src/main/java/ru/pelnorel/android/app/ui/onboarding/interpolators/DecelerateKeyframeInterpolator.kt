/*
 * Builds a keyframe curve around a decelerate curve: the middle lambda rescales input so 0.25
 * becomes 0 and 0.5 becomes 1, with constant lambdas 0 and 1 around it.
 */
package ru.pelnorel.android.app.ui.onboarding.interpolators

import android.view.animation.DecelerateInterpolator
import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

class DecelerateKeyframeInterpolator(
    private val interpolator: DecelerateInterpolator = DecelerateInterpolator()
) : PiecewiseInterpolator(
    points = arrayOf(0f, 0.25f, 0.5f, 1f),
    functions = arrayOf(
        { 0f },
        { i -> interpolator.getInterpolation((i - 0.25f) / 0.25f) },
        { 1f }
    )
) {
}
