/*
 * Lets a row holder ask whether incrementing is allowed right now.
 */
package ru.pelnorel.android.app.ui.buyflow.agegroups

interface IncrementEnabler {
  val isIncrementEnabled: Boolean
}
