/*
 * Single-method callback a caller implements to learn that an animation flow has ended.
 */
package ru.pelnorel.android.app.ui.buyflow

interface AnimationEndListener {
    fun onAnimationFlowEnd()
}
