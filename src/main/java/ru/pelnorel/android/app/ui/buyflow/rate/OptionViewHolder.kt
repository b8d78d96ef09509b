/*
 * Binds one option row: a title, a price, a description that can be expanded, and a round check
 * control that turns taps into an animation plus a call to the OptionClickListener. The override a
 * first sets the static state from the model, then subscribes to taps on the expand label and on
 * the check background. Both taps write straight into the bound OptionModel's isExpanded or
 * isAdded, so the next bind of that model shows the same state. Expansion animates the row's own
 * layout height between heights measured on throwaway TextView copies, and the check toggle runs
 * four value animators together. Fixed sizes and colours are read from resources once, when the
 * holder is built.
 */
package ru.pelnorel.android.app.ui.buyflow.rate

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import java.util.concurrent.TimeUnit

import com.jakewharton.rxbinding2.view.RxView
import com.d.a.c_2 as BaseViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.buyflow.format.CurrencyFormatter

class OptionViewHolder(
    view: View,
    private val optionsClickListener: OptionClickListener
) : BaseViewHolder<OptionModel>(view) {

    /**
     * Full display width in pixels; getDescriptionLineCount subtracts three paddings from it to
     * get the description's width before the row is laid out.
     */
    private val screenWidth = itemView.resources.displayMetrics.widthPixels
    private val paddingStart =
        itemView.resources.getDimensionPixelSize(R.dimen.rate_fragment_option_padding_start)
    private val multilinePaddingBottom =
        itemView.resources.getDimensionPixelSize(R.dimen.rate_fragment_option_description_multiline_padding_bottom)
    private val singleLinePaddingBottom =
        itemView.resources.getDimensionPixelSize(R.dimen.rate_fragment_option_description_single_line_padding_bottom)
    private val listPaddingStart =
        itemView.resources.getDimensionPixelSize(R.dimen.rate_fragment_option_list_padding_start)
    private val listPaddingEnd =
        itemView.resources.getDimensionPixelSize(R.dimen.rate_fragment_option_list_padding_end)
    /**
     * In milliseconds, shared by the height animator and all four check animators.
     */
    private val animationDuration = 200L
    /**
     * Rotation of the check icon, in degrees, when the option is added; when it is not added the
     * icon is at defaultRotation, 0.
     */
    private val hiddenRotation = -135F
    private val primaryColor = ContextCompat.getColor(itemView.context, R.color.primaryYellow)
    private val blackColor = ContextCompat.getColor(itemView.context, android.R.color.black)
    /**
     * Scale of checkBackgroundSize when the option is not added, which shrinks the inner shape to
     * nothing; the added state uses selectedScale, 1.
     */
    private var defaultScale = 0F
    private val selectedScale = 1F
    private var defaultRotation = 0F
    /**
     * checkBackground is drawn at 0.3 when the option is added and at 1 when it is not.
     */
    private val unselectedAlpha = .3F
    private val selectedAlpha = 1F

    private val titleView: TextView = itemView.findViewById(R.id.optionTitle)
    private val priceView: TextView = itemView.findViewById(R.id.optionPrice)
    private val descriptionView: TextView = itemView.findViewById(R.id.optionDescription)
    private val expandedView: TextView = itemView.findViewById(R.id.expandedOption)
    private val checkImage: ImageView = itemView.findViewById(R.id.isAddedImage)
    private val checkBackground: View = itemView.findViewById(R.id.isAddedBackground)
    private val checkBackgroundSize: View = itemView.findViewById(R.id.isAddedBackgroundSize)
    private val includedImage: View = itemView.findViewById(R.id.isIncludedImage)

    override fun a(item: OptionModel) {
        titleView.text = item.title
        // An option that is not added shows "+" in front of the formatted price.
        val symbol = if (item.isAdded) "" else "+"
        val price = CurrencyFormatter.formatPrice(item.price, item.currencyCode)
        priceView.text = symbol + price
        descriptionView.text = item.description

        // There are three states. An option that cannot be changed shows the included label and no
        // check; showIncluded overwrites the price text set just above. Any other option draws the
        // check as added or not added.
        if (!item.canBeChange) {
            showIncluded()
            includedImage.visibility = View.VISIBLE
        } else if (item.isAdded) {
            includedImage.visibility = View.GONE
            showSelected()
        } else {
            includedImage.visibility = View.GONE
            showDeselected()
        }

        // Each tap flips isExpanded on the model itself and animates. throttleFirst lets the first
        // tap in any 300 ms window through on the main thread and drops the rest.
        RxView.clicks(expandedView)
            .throttleFirst(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                val isExpanded = item.isExpanded.not()
                item.isExpanded = isExpanded
                applyExpansion(isExpanded)
            }

        // Flips isAdded, animates, then reports the id, with a 400 ms throttle. The check
        // background is GONE for options that cannot be changed, so only changeable options get
        // here.
        RxView.clicks(checkBackground)
            .throttleFirst(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                item.isAdded = item.isAdded.not()
                if (item.isAdded) {
                    animateToSelected()
                    optionsClickListener.onOptionSelected(item.id)
                } else {
                    animateToDeselected()
                    optionsClickListener.onOptionDeselected(item.id)
                }
            }

        descriptionView.maxLines = if (item.isExpanded) Int.MAX_VALUE else 2
        // The height animator leaves a fixed pixel height in the row's layout params. Setting it
        // back to WRAP_CONTENT keeps a reused row from carrying another option's height.
        itemView.layoutParams?.let {
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.layoutParams = it
        }
        // The more/less label appears only when the full text runs past two lines. The description
        // then gets the larger bottom padding to leave room for that label.
        if (getDescriptionLineCount() > 2) {
            expandedView.visibility = View.VISIBLE
            expandedView.text = if (item.isExpanded) itemView.context.getString(R.string.tariffs_actions_less)
            else itemView.context.getString(R.string.tariffs_actions_more)
            descriptionView.setPadding(0, 0, 0, multilinePaddingBottom)
        } else {
            expandedView.visibility = View.GONE
            descriptionView.setPadding(0, 0, 0, singleLinePaddingBottom)
        }
    }

    /**
     * Hides all three check views, so no toggle taps can reach the model, and replaces the price
     * with the included label.
     */
    private fun showIncluded() {
        checkImage.visibility = View.GONE
        checkBackground.visibility = View.GONE
        checkBackgroundSize.visibility = View.GONE
        priceView.text = itemView.context.getString(R.string.tariffs_actions_included)
    }

    /**
     * Snaps to the added look with no animation, the same end values that animateToSelected runs
     * to. The icon is at -135 degrees, the background has a black filter at alpha 0.3, and the
     * inner shape is at full scale. The background must be a GradientDrawable or the cast throws.
     */
    private fun showSelected() {
        checkImage.visibility = View.VISIBLE
        checkBackground.visibility = View.VISIBLE
        checkBackgroundSize.visibility = View.VISIBLE
        checkImage.rotation = hiddenRotation
        checkBackground.alpha = unselectedAlpha
        (checkBackground.background as GradientDrawable).setColorFilter(
            blackColor,
            PorterDuff.Mode.SRC_ATOP
        )
        checkBackgroundSize.scaleX = selectedScale
        checkBackgroundSize.scaleY = selectedScale
        priceView.visibility = View.VISIBLE
    }

    /**
     * Snaps to the not-added look, the end state of animateToDeselected: the icon is unrotated,
     * the background has a yellow filter at alpha 1, and the inner shape is scaled to 0.
     */
    private fun showDeselected() {
        checkImage.visibility = View.VISIBLE
        checkBackground.visibility = View.VISIBLE
        checkBackgroundSize.visibility = View.VISIBLE
        checkImage.rotation = defaultRotation
        checkBackground.alpha = selectedAlpha
        (checkBackground.background as GradientDrawable).setColorFilter(
            primaryColor,
            PorterDuff.Mode.SRC_ATOP
        )
        checkBackgroundSize.scaleX = defaultScale
        checkBackgroundSize.scaleY = defaultScale
        priceView.visibility = View.VISIBLE
    }

    private fun applyExpansion(isExpanded: Boolean) {
        if (isExpanded) {
            expandDescription()
        } else {
            collapseDescription()
        }
    }

    private fun expandDescription() {
        expandedView.text = itemView.context.getString(R.string.tariffs_actions_less)
        // The target is the row's current height with the description's current height swapped for
        // its full height. For example, a row of 300, a description of 80 and full text of 200
        // animate from 300 to 420 px.
        val oldViewHeight = itemView.height - descriptionView.height + measureDescriptionHeight(true)
        createHeightAnimator(itemView.height, oldViewHeight).start()
        // Lifted right after the animation starts, so the growing row can already show the extra
        // lines.
        descriptionView.maxLines = Integer.MAX_VALUE
    }

    private fun collapseDescription() {
        expandedView.text = itemView.context.getString(R.string.tariffs_actions_more)
        // The same swap, using the two-line height: 420 - 200 + 80 gives 300. maxLines drops to 2
        // only when the animation ends, so the text is not cut before the row has shrunk.
        val oldViewHeight = itemView.height - descriptionView.height + measureDescriptionHeight(false)
        createHeightAnimator(itemView.height, oldViewHeight,
            object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    descriptionView.maxLines = 2
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            }).start()
    }

    // Measures the description's height on an off-screen copy, either unlimited or limited to two lines.
    private fun measureDescriptionHeight(isDescriptionExpanded: Boolean): Int {
        val textView = AppCompatTextView(itemView.context)
        TextViewCompat.setTextAppearance(textView, R.style.OptionDescription)
        textView.maxLines = if (isDescriptionExpanded) Int.MAX_VALUE else 2
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.text = descriptionView.text
        textView.layoutParams = descriptionView.layoutParams
        textView.setPadding(
            descriptionView.paddingLeft,
            descriptionView.paddingTop,
            descriptionView.paddingRight,
            descriptionView.paddingBottom
        )
        // Uses descriptionView's current width, so the height is only right once the row has been
        // laid out. The copied padding, including the bottom padding chosen in bind, is part of
        // the result.
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(descriptionView.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return textView.measuredHeight
    }

    // Counts the description's lines at the width the list leaves for it, before the view is laid out.
    private fun getDescriptionLineCount(): Int {
        val textView = AppCompatTextView(itemView.context)
        TextViewCompat.setTextAppearance(textView, R.style.OptionDescription)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.text = descriptionView.text
        textView.layoutParams = descriptionView.layoutParams
        textView.setPadding(
            descriptionView.paddingLeft,
            descriptionView.paddingTop,
            descriptionView.paddingRight,
            descriptionView.paddingBottom
        )
        // The width is the screen minus the option's start padding and the list's side paddings,
        // e.g. 1080 - 48 - 32 - 32 = 968 px. This copy has no maxLines, so lineCount is the full
        // count that bind compares with 2.
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(
                screenWidth - paddingStart - listPaddingStart - listPaddingEnd,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return textView.lineCount
    }

    /**
     * Rotation, scale and alpha start from their live values, so a tap during a running animation
     * continues from where the check is now. The colour always runs from yellow to black.
     */
    private fun animateToSelected() {
        val rotationAnimator = createRotationAnimator(checkImage.rotation, hiddenRotation)
        val colorAnimator = createColorAnimator(primaryColor, blackColor)
        val scaleAnimator = createScaleAnimator(checkBackgroundSize.scaleX, selectedScale)
        val alphaAnimator = createAlphaAnimator(checkBackground.alpha, unselectedAlpha)

        AnimatorSet().apply {
            // with() ties the four animators to one start, so they all run together over 200 ms.
            play(rotationAnimator).with(colorAnimator).with(scaleAnimator).with(alphaAnimator)
            start()
        }
    }

    /**
     * Mirror of animateToSelected that runs back to the not-added values; the colour goes from
     * black to yellow.
     */
    private fun animateToDeselected() {
        val rotationAnimator = createRotationAnimator(checkImage.rotation, defaultRotation)
        val colorAnimator = createColorAnimator(blackColor, primaryColor)
        val scaleAnimator = createScaleAnimator(checkBackgroundSize.scaleX, defaultScale)
        val alphaAnimator = createAlphaAnimator(checkBackground.alpha, selectedAlpha)

        AnimatorSet().apply {
            play(rotationAnimator).with(colorAnimator).with(scaleAnimator).with(alphaAnimator)
            start()
        }
    }

    private fun createRotationAnimator(from: Float, to: Float): ValueAnimator {
        return ValueAnimator.ofFloat(from, to).apply {
            duration = animationDuration
            addUpdateListener {
                checkImage.rotation = animatedValue as Float
            }
        }
    }

    private fun createColorAnimator(from: Int, to: Int): ValueAnimator {
        // ArgbEvaluator blends each colour channel separately. Every frame reapplies the filter to
        // the background, which must be a GradientDrawable.
        return ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
            duration = animationDuration
            addUpdateListener {
                val drawable = checkBackground.background as GradientDrawable
                val color = animatedValue as Int
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    /**
     * Scales both axes with one value so the inner shape keeps its proportions.
     */
    private fun createScaleAnimator(from: Float, to: Float): ValueAnimator {
        return ValueAnimator.ofFloat(from, to).apply {
            duration = animationDuration
            addUpdateListener {
                val scaleValue = animatedValue as Float
                checkBackgroundSize.scaleX = scaleValue
                checkBackgroundSize.scaleY = scaleValue
            }
        }
    }

    private fun createAlphaAnimator(from: Float, to: Float): ValueAnimator {
        return ValueAnimator.ofFloat(from, to).apply {
            duration = animationDuration
            addUpdateListener { checkBackground.alpha = animatedValue as Float }
        }
    }

    /**
     * The default listener does nothing, so expandDescription can leave it out. Each frame writes
     * a fixed pixel height into the row's layout params and sets them back, so the row is laid out
     * again. The row must already have layout params.
     */
    private fun createHeightAnimator(from: Int, to: Int, listener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }): ValueAnimator {
        return ValueAnimator.ofInt(from, to).apply {
            duration = animationDuration
            addUpdateListener {
                val layoutParams = itemView.layoutParams
                layoutParams.height = animatedValue as Int
                itemView.layoutParams = layoutParams
            }
            addListener(listener)
        }
    }

}
