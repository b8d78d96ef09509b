/*
 * Passes each progress value and direction to every registered listener, in the order they were
 * added.
 */
package ru.pelnorel.android.app.ui.onboarding

class ProgressDispatcher {

    private val listeners = mutableListOf<ProgressListener>()

    fun addListener(animation: ProgressListener) {
        listeners.add(animation)
    }

    fun dispatchProgress(progress: Float, isReversed: Boolean) {
        // Iterating over a copy lets a listener register others during dispatch; new ones get the
        // next call only.
        listeners.toList().forEach { listener ->
            listener.onProgress(progress, isReversed)
        }
    }
}
