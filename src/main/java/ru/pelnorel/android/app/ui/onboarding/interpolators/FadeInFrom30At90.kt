package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

/**
 * Fade In (появление) в конце: 0.3 → 1.0 подряд после 0.9
 *
 * 0.0–0.9: стоим на 0.3
 * 0.9–1.0: 0.3 → 1.0 (появляемся)
 */
class FadeInFrom30At90 : PiecewiseInterpolator(
    points = arrayOf(0f, 0.9f, 1f),
    functions = arrayOf(
        { _ -> 0.3f },                                // держим 0.3
        { p -> 0.3f + ((p - 0.9f) * 0.7f / 0.1f) }   // 0.3 → 1.0
    )
)
