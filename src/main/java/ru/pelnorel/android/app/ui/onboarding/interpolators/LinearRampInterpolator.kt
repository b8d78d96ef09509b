/*
 * First lambda doubles its input, so 0 gives 0 and 0.5 gives 1; the second holds 1.
 */
package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

class LinearRampInterpolator : PiecewiseInterpolator(
    points = arrayOf(0f, 0.5f, 1f),
    functions = arrayOf(
        { i -> i * 1f / 0.5f },
        { 1f }
    )
) {
}
