package ru.pelnorel.android.app.ui.onboarding.interpolators

import kotlin.math.max
import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

/**
 * Fade Out (исчезновение) с 40%: 1.0 → 1.0 → 0.3
 *
 * 0.0–0.4: стоим на 1.0 (видимо)
 * 0.4–0.5: 1.0 → 0.3 (исчезаем до минимума)
 */
class FadeOutAt40 : PiecewiseInterpolator(
    points = arrayOf(0f, 0.4f, 0.5f),
    functions = arrayOf(
        { _ -> 1f },                                          // держим 1.0
        { p -> max(1f - ((p - 0.4f) * 0.7f / 0.1f), 0.3f) }  // 1.0 → 0.3
    )
)
