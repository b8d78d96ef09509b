package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

/**
 * Fade Out (исчезновение): 1.0 → 0.3 подряд
 *
 * 0.0–0.1: 1.0 → 0.3 (исчезновение)
 */
class FadeOut : PiecewiseInterpolator(
    points = arrayOf(0f, 0.1f),
    functions = arrayOf(
        { p -> 1f - (p * 0.7f / 0.1f) },  // 1.0 → 0.3
        { _ -> 0.3f }                      // держим 0.3
    )
)
