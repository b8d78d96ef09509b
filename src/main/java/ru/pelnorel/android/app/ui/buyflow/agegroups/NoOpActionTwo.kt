/*
 * A callback that does nothing, used as animateAlpha's default onEnd.
 */
package ru.pelnorel.android.app.ui.buyflow.agegroups

object NoOpActionTwo : () -> Unit {
  override fun invoke() {
  }
}
