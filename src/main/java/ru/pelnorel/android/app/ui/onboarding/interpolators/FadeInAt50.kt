package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

/**
 * Fade In (появление) с 50%: 0.3 → 1.0 → 1.0
 *
 * 0.0–0.5: стоим на 0.3
 * 0.5–0.6: 0.3 → 1.0 (появляемся)
 * 0.6–1.0: стоим на 1.0 (остаёмся видимыми)
 */
class FadeInAt50 : PiecewiseInterpolator(
    points = arrayOf(0f, 0.5f, 0.6f, 1f),
    functions = arrayOf(
        { _ -> 0.3f },                        // держим 0.3
        { p -> 0.3f + ((p - 0.5f) * 0.7f / 0.1f) }, // 0.3 → 1.0
        { _ -> 1f }                           // держим 1.0
    )
)
