package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

/**
 * Fade In (появление) с 40%: 0 → 1.0 → 1.0
 *
 * 0.0–0.4: стоим на 0 (невидимо)
 * 0.4–0.5: 0 → 1.0 (появляемся)
 * 0.5–1.0: стоим на 1.0 (остаёмся видимыми)
 */
class FadeInAt40 : PiecewiseInterpolator(
    points = arrayOf(0f, 0.4f, 0.5f, 1f),
    functions = arrayOf(
        { _ -> 0f },                       // держим 0
        { p -> (p - 0.4f) / 0.1f },        // 0 → 1.0
        { _ -> 1f }                        // держим 1.0
    )
)
