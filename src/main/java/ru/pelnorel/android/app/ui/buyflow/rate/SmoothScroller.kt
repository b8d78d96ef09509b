/*
 * Makes smooth scrolls take 75 / densityDpi milliseconds per pixel, so at 300 dpi each pixel takes
 * 0.25 ms.
 */
package ru.pelnorel.android.app.ui.buyflow.rate

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller

class SmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return (75f / displayMetrics.densityDpi)
    }
}
