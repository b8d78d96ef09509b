/*
 * A callback that does nothing, used as animateAlpha's default onStart.
 */
package ru.pelnorel.android.app.ui.buyflow.agegroups

object NoOpActionOne : () -> Unit {
  override fun invoke() {
  }
}
