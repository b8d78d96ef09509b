package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

/**
 * Pulse с паузой (хвостом): 0.3 → 1.0 → 0.3
 *
 * 0.0–0.4: стоим на 0.3
 * 0.4–0.5: 0.3 → 1.0 (быстрая пульсация)
 * 0.5–0.9: 1.0 − (p − 0.5) · 0.7 / 0.4, к 0.9 доходит до 0.3
 * 0.9–1.0: стоим на 0.3
 */
class PulseWithTail : PiecewiseInterpolator(
    points = arrayOf(0f, 0.4f, 0.5f, 0.9f, 1f),
    functions = arrayOf(
        { _ -> 0.3f },                         // держим 0.3
        { p -> 0.3f + ((p - 0.4f) * 0.7f / 0.1f) }, // 0.3 → 1.0
        { p -> 1f - ((p - 0.5f) * 0.7f / 0.4f) },   // 1.0 → 0.3, к 0.9 доходит до 0.3
        { _ -> 0.3f }                          // держим 0.3
    )
)
