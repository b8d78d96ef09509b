/*
 * Callback taking the progress value and reversal flag that ProgressDispatcher sends.
 */
package ru.pelnorel.android.app.ui.onboarding

interface ProgressListener {
    fun onProgress(progress: Float, isReversed: Boolean)
}
