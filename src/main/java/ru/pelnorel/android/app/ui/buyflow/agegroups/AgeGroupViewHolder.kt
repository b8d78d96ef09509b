/*
 * Binds one age group row: a title, a description and a counter. The counter's background is wide
 * and shows the count and minus button while the count is above zero, and narrows to the plus
 * button alone at zero. Taps change the item's count in place and report it to the listener. The
 * first increment widens the background and then fades the count in, and a decrement to zero fades
 * it out and then narrows it. The counterShown flag stops a rebind from snapping the width while a
 * width animation runs.
 */
package ru.pelnorel.android.app.ui.buyflow.agegroups

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R

/**
 * enableIncrementInterface is read only on bind, so the plus button's state changes only when the
 * adapter rebinds.
 */
class AgeGroupViewHolder(view: View,
                         private val clickListener: AgeGroupClickListener,
                         private val enableIncrementInterface: IncrementEnabler) : c_2<AgeGroupModel>(view) {

  private val titleView = itemView.findViewById<TextView>(R.id.title)
  private val descriptionView = itemView.findViewById<TextView>(R.id.description)
  private val counterBackground = itemView.findViewById<View>(R.id.counterBackground)
  private val incrementButton = itemView.findViewById<View>(R.id.incrementCounter)
  private val decrementButton = itemView.findViewById<View>(R.id.decrementCounter)
  private val counterText = itemView.findViewById<TextView>(R.id.counter)

  /**
   * Counter background widths in pixels: full when the count and minus button show, small when
   * only the plus button does.
   */
  private val fullWidth = itemView.resources.getDimension(R.dimen.age_group_counter_width_full).toInt()
  private val smallWidth = itemView.resources.getDimension(R.dimen.age_group_counter_width_small).toInt()

  // True while the counter background width animation is running
  private var counterShown = false

  /**
   * Runs each time a reused holder binds, so every view state has to be set from item here.
   */
  @SuppressLint("SetTextI18n")
  override fun a(item: AgeGroupModel) {
    titleView.text = item.title
    descriptionView.text = item.description
    incrementButton.isEnabled = enableIncrementInterface.isIncrementEnabled
    counterText.text = "" + item.count

    // Snaps a reused row to the expanded or collapsed counter without animation, but skips this while
    // a width animation runs so it is not overwritten.
    if (!counterShown && item.count > 0) {
      clearLimitReached()
    } else if (!counterShown) {
      // Count zero: hide the minus button and count, and use the small width, the same end state
      // the collapse animation leaves.
      decrementButton.visibility = View.INVISIBLE
      decrementButton.alpha = 0f
      counterText.visibility = View.INVISIBLE
      counterText.alpha = 0f
      counterBackground.layoutParams = counterBackground.layoutParams.apply { width = smallWidth }
    }

    // Animates from the current alpha, so an unchanged state animates from 1 to 1 and looks still,
    // while a disabled plus button fades to 0.3.
    animateAlpha(incrementButton, if (enableIncrementInterface.isIncrementEnabled) 1f else 0.3f).start()

    // Listeners are replaced on each bind so they capture the item this row now shows.
    incrementButton.setOnClickListener { view ->
      onIncrementClick(item, view)
    }

    decrementButton.setOnClickListener { view ->
      onDecrementClick(item, view)
    }
  }

  @SuppressLint("SetTextI18n")
  private fun onIncrementClick(item: AgeGroupModel, view: View) {
    // Expands only on the step from 0 to 1. For example, a tap at count 0 gives count 1 plus the
    // width animation, and a tap at count 1 gives 2 with no animation.
    if (item.count == 0) {
      markLimitReached()
    }

    // Changes the bound item in place; only the listener is told, not the adapter.
    item.count++
    counterText.text = "" + item.count

    clickListener.onIncrement(item.id, item.count)
  }

  @SuppressLint("SetTextI18n")
  private fun onDecrementClick(item: AgeGroupModel, view: View) {

    // The count never goes below zero, and a tap at zero reports nothing to the listener.
    if (item.count > 0) {
      item.count--
      clickListener.onDecrement(item.id, item.count)
    }

    counterText.text = "" + item.count

    // Collapses whenever the count is zero after the tap, including a tap that found it already at
    // zero.
    if (item.count == 0) {
      isIncrementEnabled()
    }
  }

  /**
   * Builds the animator but does not start it; callers start it directly or through an
   * AnimatorSet. It runs 200 ms from the view's current alpha, so a reversed fade picks up where
   * the last one left off.
   */
  private fun animateAlpha(view: View,
                           endValue: Float,
                           onStart: () -> Unit = NoOpActionOne,
                           onEnd: () -> Unit = NoOpActionTwo): ValueAnimator {
    view.clearAnimation()
    return ValueAnimator.ofFloat(view.alpha, endValue).apply {
      duration = 200
      addUpdateListener { animator -> applyAlpha(view, animator) }
      addListener(AnimationCallbackListener(onStart, onEnd))
    }
  }

  private fun applyAlpha(view: View, animator: ValueAnimator) {
    view.alpha = animator.animatedValue as Float
  }

  /**
   * Builds a 300 ms animator from view's current width to endValue, and counterShown is true
   * between its start and end. The width is read from view but written only to counterBackground
   * by applyWidth.
   */
  private fun animateWidth(view: View,
                           endValue: Int,
                           interpolator: TimeInterpolator = DecelerateInterpolator()): ValueAnimator {
    view.clearAnimation()
    return ValueAnimator.ofInt(view.width, endValue).apply {
      duration = 300
      this.interpolator = interpolator
      addUpdateListener { animator -> applyWidth(animator) }
      addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
          counterShown = true
        }

        override fun onAnimationEnd(animation: Animator?) {
          counterShown = false
        }
      })
    }
  }

  /**
   * Writes the width back through setLayoutParams so the background lays out again on each frame.
   */
  private fun applyWidth(animator: ValueAnimator) {
    val layoutParams = counterBackground.layoutParams
    layoutParams.width = animator.animatedValue as Int
    counterBackground.layoutParams = layoutParams
  }


  /**
   * Collapses the counter: fades the minus button and count out together, hides them when the
   * fades end, and only then shrinks the background to smallWidth.
   */
  private fun isIncrementEnabled() {
    AnimatorSet().apply {
      play(animateAlpha(decrementButton, 0f, onEnd = { decrementButton.visibility = View.INVISIBLE }))
          .with(animateAlpha(counterText, 0f, onEnd = { counterText.visibility = View.INVISIBLE }))
          .before(animateWidth(counterBackground, smallWidth))
    }.start()
  }

  /**
   * Expands the counter: widens the background to fullWidth with overshoot first, then fades the
   * minus button and count in, showing them as the fades start.
   */
  private fun markLimitReached() {
    AnimatorSet().apply {
      play(animateAlpha(decrementButton, 1f, onStart = { decrementButton.visibility = View.VISIBLE }))
          .with(animateAlpha(counterText, 1f, onStart = { counterText.visibility = View.VISIBLE }))
          .after(animateWidth(counterBackground, fullWidth, OvershootInterpolator()))
    }.start()
  }

  /**
   * Sets the expanded end state at once; bind uses it when the count is above zero and no width
   * animation is running.
   */
  private fun clearLimitReached() {
    with(decrementButton) {
      visibility = View.VISIBLE
      alpha = 1f
    }

    with(counterText) {
      visibility = View.VISIBLE
      alpha = 1f
    }

    counterBackground.layoutParams = counterBackground
        .layoutParams
        .apply {
          width = fullWidth
        }
  }
}
