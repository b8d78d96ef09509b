package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

/**
 * Fade In (появление) в 75%: 0 → 1.0 → 1.0
 *
 * 0.0–0.75: стоим на 0 (невидимо)
 * 0.75–0.85: 0 → 1.0 (появляемся)
 * 0.85–1.0: стоим на 1.0 (остаёмся видимыми)
 */
class FadeInAt75 : PiecewiseInterpolator(
    points = arrayOf(0f, 0.75f, 0.85f, 1f),
    functions = arrayOf(
        { _ -> 0f },                       // держим 0
        { p -> (p - 0.75f) / 0.1f },       // 0 → 1.0
        { _ -> 1f }                        // держим 1.0
    )
)
