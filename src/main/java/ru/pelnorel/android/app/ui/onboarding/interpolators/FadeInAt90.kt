package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

/**
 * Fade In (появление) в 90%: 0 → 1.0 подряд
 *
 * 0.0–0.9: стоим на 0 (невидимо)
 * 0.9–1.0: 0 → 1.0 (появляемся)
 */
class FadeInAt90 : PiecewiseInterpolator(
    points = arrayOf(0f, 0.9f, 1f),
    functions = arrayOf(
        { _ -> 0f },                       // держим 0
        { p -> (p - 0.9f) / 0.1f }         // 0 → 1.0
    )
)
