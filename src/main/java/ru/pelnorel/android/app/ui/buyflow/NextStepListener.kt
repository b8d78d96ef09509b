/*
 * Implemented by AgeGroupsFragment, whose onNextStep saves the chosen counts.
 */
package ru.pelnorel.android.app.ui.buyflow

interface NextStepListener {
    fun onNextStep()
}
