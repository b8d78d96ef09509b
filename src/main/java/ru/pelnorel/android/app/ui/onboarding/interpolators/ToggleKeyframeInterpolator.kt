package ru.pelnorel.android.app.ui.onboarding.interpolators

import ru.pelnorel.android.app.ui.onboarding.PiecewiseInterpolator

/**
 * Holds 0 until 0.9, then ramps linearly: input 0.95 gives 0.5, input 1 gives 1.
 */
class ToggleKeyframeInterpolator(skipExtraKeyframes: Boolean) : PiecewiseInterpolator(
    points = arrayOf(0f, 0.9f, 1f),
    functions = arrayOf({ 0f }, { i -> (i - 0.9f) / 0.1f })
) {

    init {
        // Moves the transition from the end to the middle of the timeline
        if (!skipExtraKeyframes) {
            points = arrayOf(0f, 0.4f, 0.5f)
            functions = arrayOf(
                { 0f },
                { i -> (i - 0.4f) / 0.1f }
            )
        }
    }
}
