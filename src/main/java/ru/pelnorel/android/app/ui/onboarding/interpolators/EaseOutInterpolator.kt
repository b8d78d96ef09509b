/*
 * Middle lambda falls linearly from 1 at input 0.5, losing 0.5 per 0.25 of input; the outer
 * lambdas return constants 1 and 0.
 */
package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

class EaseOutInterpolator : PiecewiseInterpolator(
    points = arrayOf(0f, 0.5f, 0.75f, 1f),
    functions = arrayOf(
        { 1f },
        { i -> 1f - (i - 0.5f) * 0.5f / 0.25f },
        { 0f }
    )
) {
}
