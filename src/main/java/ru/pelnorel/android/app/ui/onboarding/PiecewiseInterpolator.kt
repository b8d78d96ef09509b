package ru.pelnorel.android.app.ui.onboarding

import android.animation.TimeInterpolator

open class PiecewiseInterpolator(
    var points: Array<Float> = arrayOf(0f, 1f),
    var functions: Array<(Float) -> Float> = arrayOf({ x: Float -> x })
) : TimeInterpolator {
    // Uses the function of the segment that contains x, or the last function when there is none.
    override fun getInterpolation(x: Float): Float {
        // An x on a boundary shared by two segments uses the earlier segment's function. An empty
        // functions array makes last() throw.
        for (i in 1 until points.count()) {
            val lower = points[i - 1]
            val upper = points[i]
            if (x >= lower && x <= upper) {
                return if (i <= functions.size) {
                    functions[i - 1].invoke(x)
                } else {
                    functions.last().invoke(x)
                }
            }
        }
        return functions.last().invoke(x)
    }
}
