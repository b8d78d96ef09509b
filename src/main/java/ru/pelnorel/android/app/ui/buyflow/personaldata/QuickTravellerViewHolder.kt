/*
 * Binds one QuickTraveller row: it shows the name and birthday, draws the check badge in its
 * selected or normal look, and passes row taps to QuickTravellerListener. The item's expanded flag
 * decides between a 200 ms animated transition and an instant jump. The flag is then cleared, so
 * later rebinds during scrolling or after notifyDataSetChanged do not replay the animation. The
 * badge look consists of four view properties: icon rotation, background colour filter, inner
 * scale and background alpha. The animated path and the instant path set the same four values.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.d.a.c_2 as ItemViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.buyflow.personaldata.QuickTraveller

class QuickTravellerViewHolder(
    view: android.view.View,
    private val clickListener: QuickTravellerListener
) : ItemViewHolder<QuickTraveller>(view) {

    /**
     * Shared by all four animators, which run together, so each transition lasts 200 ms in total.
     */
    private val animationDuration = 200.toLong()
    /**
     * The icon turns by -135 degrees when selected and returns to 0 when normal.
     */
    private val selectedRotation = -135f
    private val normalRotation = 0f
    private val normalColor = ContextCompat.getColor(itemView.context, R.color.primaryYellow)
    private val selectedColor = ContextCompat.getColor(itemView.context, android.R.color.black)
    /**
     * The inner size view is scaled to 0 in the normal look, which hides it, and grows to full
     * size when selected.
     */
    private val selectedScale = 1f
    private val normalScale = 0f
    /**
     * selectedAlpha fades only the badge background. disabledAlpha fades the whole row.
     */
    private val selectedAlpha = 0.3f
    private val normalAlpha = 1f
    private val disabledAlpha = 0.3f
    /**
     * The badge views are looked up once per holder and reused for every bind and every animation
     * frame.
     */
    private val checkIcon: ImageView = itemView.findViewById(R.id.isAddedImage)
    private val checkBackground: View = itemView.findViewById(R.id.isAddedBackground)
    private val checkBackgroundSize: View = itemView.findViewById(R.id.isAddedBackgroundSize)
    private val travellerContainer: View = itemView.findViewById(R.id.travellerContainer)

    override fun a(item: QuickTraveller) {
        with(itemView) {
            findViewById<TextView>(R.id.travellerNameTv).text = "${item.name} ${item.surname}"
            findViewById<TextView>(R.id.travellerBirthdayTv).text = item.birthday
            // Selected rows go through applyState and the others through applyStateAndEnabled. In
            // both cases the argument is expanded, which picks a transition over an instant
            // jump.
            item.also { quickTraveller ->
                if (quickTraveller.selected) {
                    // Passing expanded here means true animates to the selected look and false
                    // snaps straight to it.
                    applyState(quickTraveller.expanded)
                } else {
                    // The item's checked flag arrives as the disabled argument. The first argument
                    // again means "animate", not "selected".
                    applyStateAndEnabled(quickTraveller.expanded, quickTraveller.checked)
                }

                if (quickTraveller.expanded) {
                    // The item is mutated in place, so the adapter's list keeps the cleared flag
                    // and the next bind of this row jumps instantly.
                    quickTraveller.expanded = false
                }
            }

            // throttleFirst lets through only the first click in each 250 ms window, on the main
            // thread, so a quick double tap cannot select and then clear the same traveller.
            com.jakewharton.rxbinding2.view.RxView.clicks(travellerContainer)
                .throttleFirst(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    // selected is read when the click arrives, not at bind time, so the action
                    // follows the item's current state.
                    if (!item.selected) {
                        clickListener.selectQuickTraveller(item)
                    } else {
                        clickListener.clearTravellerById(item.id)
                    }
                }
        }
    }

    /**
     * The parameter carries expanded, so it chooses animate or snap. In both cases the row ends
     * enabled and fully opaque, because a selected row is never shown as disabled.
     */
    private fun applyState(selected: Boolean) {
        if (selected) {
            animateToSelected()
        } else {
            // The snap path writes the end values of animateToSelected directly.
            checkIcon.rotation = selectedRotation
            (checkBackground.background as GradientDrawable).setColorFilter(
                selectedColor,
                PorterDuff.Mode.SRC_ATOP
            )
            checkBackgroundSize.scaleX = selectedScale
            checkBackgroundSize.scaleY = selectedScale
            checkBackground.alpha = selectedAlpha
        }
        itemView.apply {
            isEnabled = true
            alpha = 1f
        }
    }

    /**
     * selected carries expanded (animate or snap) and disabled carries checked.
     */
    private fun applyStateAndEnabled(selected: Boolean, disabled: Boolean) {
        if (selected) {
            animateToNormal()
        } else {
            checkIcon.rotation = normalRotation
            (checkBackground.background as GradientDrawable).setColorFilter(
                normalColor,
                PorterDuff.Mode.SRC_ATOP
            )
            checkBackgroundSize.scaleX = normalScale
            checkBackgroundSize.scaleY = normalScale
            checkBackground.alpha = normalAlpha
        }
        // Only unselected rows honour checked (disabled). After selectAll, for example, they drop to alpha
        // 0.3 and are marked not enabled.
        itemView.apply {
            isEnabled = !disabled
            alpha = if (disabled) {
                disabledAlpha
            } else {
                1f
            }
        }
    }

    /**
     * Rotation, scale and alpha start from the views' current values, so a transition that was
     * interrupted continues from where it stopped. The colour always starts from normalColor.
     */
    private fun animateToSelected() {
        val rotationAnimator = createRotationAnimator(checkIcon.rotation, selectedRotation)
        val colorAnimator = createColorAnimator(normalColor, selectedColor)
        val scaleAnimator = createScaleAnimator(checkBackgroundSize.scaleX, selectedScale)
        val visibilityAnimator = createAlphaAnimator(checkBackground.alpha, selectedAlpha)

        // play().with() chains every animator to the rotation, so all four start at once.
        val animatorSet = AnimatorSet()
        animatorSet.play(rotationAnimator)
            .with(colorAnimator)
            .with(scaleAnimator)
            .with(visibilityAnimator)
        animatorSet.start()
    }

    /**
     * Mirrors animateToSelected, with the colour always starting from selectedColor.
     */
    private fun animateToNormal() {
        val rotationAnimator = createRotationAnimator(checkIcon.rotation, normalRotation)
        val colorAnimator = createColorAnimator(selectedColor, normalColor)
        val scaleAnimator = createScaleAnimator(checkBackgroundSize.scaleX, normalScale)
        val visibilityAnimator = createAlphaAnimator(checkBackground.alpha, normalAlpha)

        val animatorSet = AnimatorSet()
        animatorSet.play(rotationAnimator)
            .with(colorAnimator)
            .with(scaleAnimator)
            .with(visibilityAnimator)
        animatorSet.start()
    }

    private fun createRotationAnimator(startRotation: Float, endRotation: Float) =
        ValueAnimator.ofFloat(startRotation, endRotation).apply {
            duration = animationDuration
            // Each frame writes animatedValue straight to the view. The Float cast matches
            // ofFloat.
            addUpdateListener {
                checkIcon.rotation = animatedValue as Float
            }
        }

    private fun createColorAnimator(colorStart: Int, colorEnd: Int) =
        ValueAnimator.ofObject(ArgbEvaluator(), colorStart, colorEnd).apply {
            duration = animationDuration
            addUpdateListener {
                (checkBackground.background as GradientDrawable).setColorFilter(
                    animatedValue as Int,
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }

    private fun createScaleAnimator(scaleFrom: Float, scaleTo: Float) =
        ValueAnimator.ofFloat(scaleFrom, scaleTo).apply {
            duration = animationDuration
            addUpdateListener {
                checkBackgroundSize.scaleX = animatedValue as Float
                // The same value goes to both axes, so the background grows and shrinks uniformly.
                checkBackgroundSize.scaleY = animatedValue as Float
            }
        }

    private fun createAlphaAnimator(alphaFrom: Float, alphaTo: Float) =
        ValueAnimator.ofFloat(alphaFrom, alphaTo).apply {
            duration = animationDuration
            addUpdateListener {
                checkBackground.alpha = animatedValue as Float
            }
        }
}
