/*
 * Ramps from 0 to 1 late: the middle lambda gives 0 at input 0.85 and 1 at 0.95.
 */
package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

class LateFadeInterpolator : PiecewiseInterpolator(
    points = arrayOf(0f, 0.85f, 0.95f, 1f),
    functions = arrayOf(
        { 0f },
        { i -> (i - 0.85f) / 0.1f },
        { 1f }
    )
) {
}
