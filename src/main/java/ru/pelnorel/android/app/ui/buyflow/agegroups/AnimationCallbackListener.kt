/*
 * Adapts two lambdas to Animator.AnimatorListener: onStart runs when an animator starts and onEnd
 * when it ends. Repeats and cancellations run nothing themselves.
 */
package ru.pelnorel.android.app.ui.buyflow.agegroups

import android.animation.Animator

class AnimationCallbackListener(private val onStart: () -> Unit,
                                private val onEnd: () -> Unit) : Animator.AnimatorListener {
  override fun onAnimationRepeat(animation: Animator?) {
  }

  override fun onAnimationEnd(animation: Animator?) {
    onEnd()
  }

  override fun onAnimationCancel(animation: Animator?) {
  }

  override fun onAnimationStart(animation: Animator?) {
    onStart()
  }
}
