/*
 * Pairs an integer step title with that step's screen name.
 */
package ru.pelnorel.android.app.presentation.buyflow

data class StepModel(val stepTitle: Int, val stepScreenName: String)
