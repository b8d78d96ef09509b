/*
 * Small view helpers: a builder factory, bulk child insertion and dp-to-pixel conversion through
 * display metrics.
 */
package ru.pelnorel.android.app.system

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

fun layoutBuilder(view: View): ViewLayoutBuilder = ViewLayoutBuilder(view)

fun ViewGroup.addViews(vararg views: View) {
    views.forEach { addView(it) }
}

fun ViewGroup.addViewsAt(index: Int, vararg views: View) {
    // Each view goes in at the same index, so the order reverses: adding A then B at index 0 gives
    // B, A.
    views.forEach { addView(it, index) }
}

fun Context.dpToPx(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
