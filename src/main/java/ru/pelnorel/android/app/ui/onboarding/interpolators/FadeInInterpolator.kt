/*
 * Ramps from 0 to 1: the middle lambda gives 0 at input 0.8 and 1 at 0.9.
 */
package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

class FadeInInterpolator : PiecewiseInterpolator(
    points = arrayOf(0f, 0.8f, 0.9f, 1f),
    functions = arrayOf(
        { 0f },
        { i -> (i - 0.8f) / 0.1f },
        { 1f }
    )
) {
}
