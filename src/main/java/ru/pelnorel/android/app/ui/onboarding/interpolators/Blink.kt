package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

/**
 * Blink (мигание): 0.3 → 1.0 → 0.3 подряд
 *
 * 0.0–0.1: 0.3 → 1.0 (быстро)
 * 0.1–0.5: стоим на 1.0
 * 0.5–0.6: 1.0 → 0.3 (быстро)
 * 0.6–1.0: стоим на 0.3
 */
class Blink : PiecewiseInterpolator(
    points = arrayOf(0f, 0.1f, 0.5f, 0.6f, 1f),
    functions = arrayOf(
        { p -> 0.3f + (p * 0.7f / 0.1f) },        // 0.3 → 1.0
        { _ -> 1f },                              // держим 1.0
        { p -> 1f - ((p - 0.5f) * 0.7f / 0.1f) }, // 1.0 → 0.3
        { _ -> 0.3f }                             // держим 0.3
    )
)
