/*
 * Holds a title plus mutable last and current flags that decide how a step row is drawn.
 */
package ru.pelnorel.android.app.presentation.buyflow

data class StepNameModel(
    val title: String,
    var isLast: Boolean,
    var isCurrent: Boolean
)
