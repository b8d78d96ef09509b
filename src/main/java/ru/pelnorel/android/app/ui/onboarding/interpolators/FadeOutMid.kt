package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

/**
 * Fade Out (исчезновение) между 50% и 75%: 1.0 → 1.0 → 0
 *
 * 0.0–0.5: стоим на 1.0 (видимо)
 * 0.5–0.75: 1.0 → 0 (исчезаем)
 * 0.75–1.0: стоим на 0 (невидимо)
 */
class FadeOutMid : PiecewiseInterpolator(
    points = arrayOf(0f, 0.5f, 0.75f, 1f),
    functions = arrayOf(
        { _ -> 1f },                       // держим 1.0
        { p -> 1f - (p - 0.5f) / 0.25f },  // 1.0 → 0
        { _ -> 0f }                        // держим 0
    )
)
