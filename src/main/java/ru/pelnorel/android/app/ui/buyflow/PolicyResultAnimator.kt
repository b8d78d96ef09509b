/*
 * Builds and plays the transition from a purchase-flow screen to a "policy issued" summary on that
 * same screen. A caller constructs the animator on an already inflated view, which binds the
 * existing views, then calls show. After a 100 ms post, show adds a policy title, result title,
 * description, download card and home button to summaryContainer, all invisible. It then plays one
 * AnimatorSet that slides, resizes and fades the old views out while the new ones fade and slide
 * in. When the set finishes, the listener is told via onAnimationFlowEnd.
 */
package ru.pelnorel.android.app.ui.buyflow

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import ru.pelnorel.android.app.R

/**
 * Holds references to views of the hosting layout plus the bitmap to show in the header, and
 * drives a single one-shot transition over them.
 */
class PolicyResultAnimator(
        private val view: View,
        private val animationEndListener: AnimationEndListener) {

    private lateinit var summaryContainer: ViewGroup
    private lateinit var title: View
    private lateinit var stepNames: View
    private lateinit var backButton: View
    /**
     * Nullable, unlike most bound views, so a layout without this view still works; every use goes
     * through a safe call.
     */
    private var closeButton: View? = null
    private var summaryButton: View? = null
    private lateinit var ageGroupsView: View
    private lateinit var priceBackground: View
    private lateinit var ratePrice: View
    private lateinit var promoPriceLayout: View

    private lateinit var paymentButton: View
    private lateinit var flowContainer: View
    private lateinit var gradientToolbar: View
    private lateinit var countryImage: ImageView
    /**
     * Nullable like closeButton; when it is missing, the background animator runs but changes
     * nothing.
     */
    private var toolbarBackground: View? = null
    private lateinit var countries: View
    private lateinit var dates: View

    /**
     * Stored by show and applied to countryImage on each frame of the height animation, so the new
     * image appears as the header resizes.
     */
    private var pendingBitmap: Bitmap? = null

    /**
     * Binding happens at construction, so the passed view must already contain every id looked up
     * in bindViews.
     */
    init {
        bindViews(view)
    }

    companion object {
        /**
         * Full length in milliseconds; the fade-out and every result-view animator use half of it.
         * The fade-out runs over 0–200 ms, and the delayed result animators run over 200–400 ms.
         */
        const val ANIMATION_DURATION = 400L
    }

    /**
     * Does not animate immediately: the work is posted 100 ms later on the view's message queue.
     */
    fun show(policyTitle: String, bitmap: Bitmap?) {
        pendingBitmap = bitmap
        view.postDelayed({ addSummaryViews(policyTitle) }, 100)
    }

    /**
     * The result views must be added before the animators are built, because several animator
     * factories fetch them by id with findViewById.
     */
    private fun addSummaryViews(policyTitle: String) {
        summaryContainer.addView(createPolicyTitle(policyTitle))
        summaryContainer.addView(createResultTitle())
        summaryContainer.addView(createResultDescription())
        summaryContainer.addView(createOptionCard())
        summaryContainer.addView(createHomeButton())
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) = Unit

            override fun onAnimationCancel(animation: Animator?) = Unit

            override fun onAnimationStart(animation: Animator?) = Unit

            // Fires once the longest child animator completes. Android also calls it after a
            // cancel, so the listener is notified either way.
            override fun onAnimationEnd(animation: Animator?) {
                animationEndListener.onAnimationFlowEnd()
            }

        })
        // All animators start together. Staging comes from each child's own startDelay and
        // duration, not from AnimatorSet sequencing.
        animatorSet.play(createToolbarTranslateAnimator())
                .with(createFadeOutAnimator())
                .with(createToolbarHeightAnimator())
                .with(createSideMarginAnimator())
                .with(createToolbarBackgroundAnimator())
                .with(createCountriesTranslationXAnimator())
                .with(createCountriesTranslationYAnimator())
                .with(createResultTitleAnimator())
                .with(createResultDescriptionAnimator())
                .with(createOptionCardFadeAnimator())
                .with(createOptionCardSlideAnimator())
                .with(createHomeButtonAnimator())
        animatorSet.start()
    }

    private fun bindViews(view: View) {
        view.apply {
            summaryContainer = findViewById(R.id.summaryContainer)
            title = findViewById(R.id.title)
            stepNames = findViewById(R.id.stepNames)
            backButton = findViewById(R.id.backButton)
            closeButton = findViewById(R.id.closeButton)
            summaryButton = findViewById(R.id.summaryButton)
            ageGroupsView = findViewById(R.id.ageGroupsView)
            priceBackground = findViewById(R.id.priceBackground)
            ratePrice = findViewById(R.id.ratePrice)
            promoPriceLayout = findViewById(R.id.promoPriceLayout)
            paymentButton = findViewById(R.id.paymentButton)
            flowContainer = findViewById(R.id.flowContainer)
            gradientToolbar = findViewById(R.id.gradientToolbar)
            countryImage = findViewById(R.id.countryImage)
            toolbarBackground = findViewById(R.id.toolbarBackground)
            countries = findViewById(R.id.countries)
            dates = findViewById(R.id.dates)
        }
    }

    /**
     * Measured with UNSPECIFIED specs so measuredHeight is known before layout. The top margin
     * aligns its bottom with the existing title's bottom plus an offset. For example, title.y 100,
     * height 60, measured 40 and offset 16 give topMargin 136. It starts transparent and
     * cross-fades in as the old title fades out.
     */
    private fun createPolicyTitle(policyTitle: String): View =
            AppCompatTextView(view.context).apply {
                text = policyTitle
                TextViewCompat.setTextAppearance(this, R.style.Result_PolicyTitle)
                alpha = 0f
                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val layoutParams = CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val titleBottomOffset = view.resources.getDimension(
                        R.dimen.choose_date_step_description_margin_top).toInt()
                val topMargin = title.y.toInt() + title.height - measuredHeight + titleBottomOffset
                layoutParams.setMargins(title.x.toInt(), topMargin, 0, 0)
                this.layoutParams = layoutParams
                id = R.id.resultPolicyTitle
            }

    /**
     * Measured up front because the title and description animators read its measuredHeight to
     * place themselves before any layout pass.
     */
    private fun createResultTitle(): View =
            AppCompatTextView(view.context).apply {
                alpha = 0f
                text = view.resources.getText(R.string.policy_issued_title)
                TextViewCompat.setTextAppearance(this, R.style.Result_Title)
                val layoutParams = CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                this.layoutParams = layoutParams
                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                id = R.id.resultTitle
            }

    /**
     * Text gravity centres every line of a wrapped description, while the layout gravity centres
     * the view itself.
     */
    private fun createResultDescription(): View =
            AppCompatTextView(view.context).apply {
                text = view.resources.getText(R.string.policy_issued_subtitle)
                alpha = 0f
                gravity = Gravity.CENTER_HORIZONTAL
                TextViewCompat.setTextAppearance(this, R.style.Result_Description)
                val layoutParams = CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                this.layoutParams = layoutParams
                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                id = R.id.resultDescription
            }

    /**
     * The top margin is the card line plus 184dp plus half the card height, then plus the side
     * margin. The slide animator later lifts it by half the card height, so it settles at the card
     * line plus 184dp plus margins.
     */
    private fun createOptionCard(): View {
        val cardHeight = view.resources.getDimension(R.dimen.result_option_item_height).toInt()
        val margins = view.resources.getDimension(
                R.dimen.result_fragment_option_card_margins).toInt()
        val cardOffset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 184f, view.resources.displayMetrics)
        val cardTopMargin = (getCardOffset() + cardOffset + cardHeight / 2).toInt()
        val card = CardView(view.context)
        card.cardElevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, view.resources.displayMetrics)
        card.radius = view.resources.getDimension(R.dimen.policy_card_corners)
        card.layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                cardHeight).apply { setMargins(margins, cardTopMargin + margins, margins, margins) }
        card.setCardBackgroundColor(ContextCompat.getColor(view.context, android.R.color.white))
        card.alpha = 0f
        card.addView(createDownloadOption())
        card.id = R.id.optionCard
        return card
    }

    private fun createToolbarTranslateAnimator() =
            ValueAnimator.ofFloat(gradientToolbar.translationY, getCardOffset()).apply {
                duration = ANIMATION_DURATION
                addUpdateListener {
                    val offset = animatedValue as Float
                    gradientToolbar.translationY = offset
                    countryImage.translationY = offset
                    flowContainer.translationY = offset
                    stepNames.translationY = offset
                    backButton.translationY = offset
                    closeButton?.translationY = offset
                    summaryButton?.translationY = offset
                    ageGroupsView.translationY = offset
                    priceBackground.translationY = offset
                    ratePrice.translationY = offset
                    promoPriceLayout.translationY = offset
                    paymentButton.translationY = offset
                    title.translationY = offset

                }
            }


    /**
     * Runs for half the duration. The old views go from opaque to clear while resultPolicyTitle
     * goes the other way, so the two titles cross-fade. resultPolicyTitle is looked up again on
     * every frame.
     */
    private fun createFadeOutAnimator() =
            ValueAnimator.ofFloat(1f, 0f).apply {
                duration = ANIMATION_DURATION / 2
                addUpdateListener {
                    val axisAlpha = animatedValue as Float
                    stepNames.alpha = axisAlpha
                    backButton.alpha = axisAlpha
                    closeButton?.alpha = axisAlpha
                    summaryButton?.alpha = axisAlpha
                    ageGroupsView.alpha = axisAlpha
                    priceBackground.alpha = axisAlpha
                    ratePrice.alpha = axisAlpha
                    promoPriceLayout.alpha = axisAlpha
                    paymentButton.alpha = axisAlpha
                    flowContainer.alpha = axisAlpha
                    title.alpha = axisAlpha
                    view.findViewById<View?>(R.id.resultPolicyTitle)?.alpha = 1 - axisAlpha
                }
            }

    /**
     * Animates the header and country image heights from the toolbar's current height to 184dp.
     * Each frame reassigns layoutParams, which requests a new layout.
     */
    private fun createToolbarHeightAnimator(): Animator {
        val targetHeight =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 184f,
                        view.resources.displayMetrics)
        return ValueAnimator.ofInt(gradientToolbar.height, targetHeight.toInt()).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                gradientToolbar.layoutParams = gradientToolbar.layoutParams.apply {
                    height = animatedValue as Int
                }
                countryImage.layoutParams = countryImage.layoutParams.apply {
                    height = animatedValue as Int
                }
                // Set on every frame along with the bitmap. A null pendingBitmap leaves the
                // current image in place.
                countryImage.scaleType = ImageView.ScaleType.CENTER_CROP
                pendingBitmap?.run {
                    countryImage.setImageBitmap(this)
                }
            }
        }
    }

    /**
     * Always starts from 0 rather than the current margin, growing both side margins to 8dp while
     * keeping the top and bottom margins. The cast needs the parent to supply MarginLayoutParams.
     */
    private fun createSideMarginAnimator(): Animator {
        val targetMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f,
                view.resources.displayMetrics)
        return ValueAnimator.ofInt(0, targetMargin.toInt()).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                gradientToolbar.layoutParams =
                        (gradientToolbar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            setMargins(animatedValue as Int, topMargin, animatedValue as Int,
                                    bottomMargin)
                        }
                countryImage.layoutParams =
                        (countryImage.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            setMargins(animatedValue as Int, topMargin, animatedValue as Int,
                                    bottomMargin)
                        }
            }
        }
    }


    /**
     * Starts from the view's current height, or from the target when the view is absent, so a
     * missing view yields a zero-length range.
     */
    private fun createToolbarBackgroundAnimator(): Animator =
            ValueAnimator.ofInt((toolbarBackground?.height ?: getToolbarBackgroundHeight()),
                    getToolbarBackgroundHeight()).apply {
                duration = ANIMATION_DURATION
                addUpdateListener {
                    toolbarBackground?.layoutParams =
                            toolbarBackground?.layoutParams?.apply {
                                height = animatedValue as Int
                            }
                }

            }

    /**
     * The target offset is result_policy_margin_start minus
     * choose_date_step_description_margin_start. The policy title moves twice as far as countries
     * and dates on every frame.
     */
    private fun createCountriesTranslationXAnimator(): Animator {
        val datesDates = view.resources
                .getDimension(R.dimen.choose_date_step_description_margin_start)
        val targetMargin = view.resources
                .getDimension(R.dimen.result_policy_margin_start)
        // Non-null lookup, so this relies on addSummaryViews having already added the policy
        // title.
        val resultPolicyTitle = view.findViewById<View>(R.id.resultPolicyTitle)
        return ValueAnimator.ofFloat(countries.translationX, targetMargin - datesDates).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                countries.translationX = animatedValue as Float
                dates.translationX = animatedValue as Float
                resultPolicyTitle.translationX = (animatedValue as Float) * 2
            }
        }
    }

    /**
     * The target places the bottom edge of dates 16dp above the card line plus 184dp. The policy
     * title takes the same vertical offset as countries and dates.
     */
    private fun createCountriesTranslationYAnimator(): Animator {
        val cardOffset =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 184f,
                        view.resources.displayMetrics)
        val datesMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,
                view.resources.displayMetrics)
        val targetTranslationY = getCardOffset() + cardOffset - datesMargin
        val translationY =
                targetTranslationY - dates.y - dates.height
        val resultPolicyTitle = view.findViewById<View?>(R.id.resultPolicyTitle)
        return ValueAnimator.ofFloat(countries.translationY,
                translationY).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                dates.translationY = animatedValue as Float
                countries.translationY = animatedValue as Float
                resultPolicyTitle?.translationY = animatedValue as Float
            }
        }

    }

    /**
     * Sizes mix pixels and floats. With cardOffset 588, title height 60 and description height 80:
     * 528 minus 80 is 448, halved is 224, and minus 60 gives 164. The title therefore slides from
     * 164 to 224 during the second half.
     */
    private fun createResultTitleAnimator(): Animator {
        val cardOffset = getCardOffset()
        val resultTitle = view.findViewById<View>(R.id.resultTitle)
        val resultDescription = view.findViewById<View>(R.id.resultDescription)
        val homeButtonOffset = cardOffset - resultTitle.measuredHeight
        val startOffsetFromTop =
                (homeButtonOffset - resultDescription.measuredHeight) / 2 -
                        resultTitle.measuredHeight
        return ValueAnimator.ofFloat(startOffsetFromTop.toFloat(),
                (startOffsetFromTop + resultTitle.measuredHeight).toFloat()).apply {
            startDelay = ANIMATION_DURATION / 2
            duration = ANIMATION_DURATION / 2
            addUpdateListener {
                resultTitle.translationY = animatedValue as Float
            }
        }
    }

    /**
     * Uses the same maths as the title animator but without subtracting the title height. With the
     * numbers given there, it slides from 224 to 284, so it ends right below the title, which
     * occupies 224 to 284.
     */
    private fun createResultDescriptionAnimator(): Animator {
        val cardOffset = getCardOffset()
        val resultTitle = view.findViewById<View>(R.id.resultTitle)
        val resultDescription = view.findViewById<View>(R.id.resultDescription)
        val homeButtonOffset = cardOffset - resultTitle.measuredHeight
        val startOffsetFromTop =
                (homeButtonOffset - resultDescription.measuredHeight) / 2
        return ValueAnimator.ofFloat((startOffsetFromTop).toFloat(),
                (startOffsetFromTop + resultTitle.measuredHeight).toFloat()).apply {
            startDelay = ANIMATION_DURATION / 2
            duration = ANIMATION_DURATION / 2
            addUpdateListener {
                resultDescription.translationY = animatedValue as Float
            }
        }
    }

    /**
     * Nullable lookups make each fade a no-op for a view that is missing. All four result views
     * share one alpha curve in the second half.
     */
    private fun createOptionCardFadeAnimator(): Animator {
        val optionCard = view.findViewById<View?>(R.id.optionCard)
        val resultTitle = view.findViewById<View?>(R.id.resultTitle)
        val resultDescription = view.findViewById<View?>(R.id.resultDescription)
        val resultHomeButton = view.findViewById<View?>(R.id.resultHomeButton)
        return ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = ANIMATION_DURATION / 2
            duration = ANIMATION_DURATION / 2
            addUpdateListener {
                optionCard?.alpha = animatedValue as Float
                resultTitle?.alpha = animatedValue as Float
                resultDescription?.alpha = animatedValue as Float
                resultHomeButton?.alpha = animatedValue as Float
            }
        }
    }

    /**
     * The button is measured here because it has not been laid out yet. It starts at the root
     * view's full height, just below the bottom edge. With a root of 1920, button 150 and bottom
     * margin 48, it ends at 1920 − 197 = 1723.
     */
    private fun createHomeButtonAnimator(): Animator {
        val screenHeight = view.height.toFloat()
        val resultHomeButton = view.findViewById<View>(R.id.resultHomeButton)
        resultHomeButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val bottomMargin = view.resources.getDimension(
                R.dimen.result_home_button_margin_bottom)
        val finalYTranslation =
                screenHeight - (resultHomeButton.measuredHeight + bottomMargin - 1)
        return ValueAnimator.ofFloat(screenHeight, finalYTranslation).apply {
            startDelay = ANIMATION_DURATION / 2
            duration = ANIMATION_DURATION / 2
            addUpdateListener {
                resultHomeButton.translationY = animatedValue as Float
            }
        }
    }

    /**
     * Lifts the card by half the item height while it fades in, undoing the extra half-height
     * added to its top margin in createOptionCard.
     */
    private fun createOptionCardSlideAnimator(): Animator {
        val optionCard = view.findViewById<View>(R.id.optionCard)
        return ValueAnimator.ofFloat(0f,
                -view.resources.getDimension(R.dimen.result_option_item_height) / 2).apply {
            startDelay = ANIMATION_DURATION / 2
            duration = ANIMATION_DURATION / 2
            addUpdateListener {
                optionCard.translationY = animatedValue as Float
            }
        }
    }

    // Four fifths of the screen width, less 92dp
    private fun getCardOffset(): Float {
        // The screen width is divided as an Int before multiplying by 4f, so the remainder is
        // dropped. At 1080px and density 3, this gives 216 × 4 = 864, minus 276 = 588.
        val displayMetrics = view.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val minCardHeight =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92f, displayMetrics)
        return (screenWidth / 5 * 4f) - minCardHeight
    }

    /**
     * All-integer arithmetic: width divided by the result_screen_ration resource, truncated, then
     * times 4. That resource must not be zero.
     */
    private fun getToolbarBackgroundHeight() =
            view.resources.displayMetrics.widthPixels /
                    view.resources.getInteger(R.integer.result_screen_ration) * 4

    /**
     * Fills the card. The icon and title are both vertically centred at the start edge, and the
     * title is kept clear of the icon only by its start margin.
     */
    private fun createDownloadOption(): View =
            FrameLayout(view.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                id = R.id.resultDownloadOption
                addView(createDownloadIcon())
                addView(createDownloadTitle())
            }

    /**
     * Wraps the label in an elevated, rounded yellow card, added transparent at the top of the
     * container. Its vertical place comes entirely from createHomeButtonAnimator's translation.
     */
    private fun createHomeButton(): View {
        return CardView(view.context).apply {
            cardElevation = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
            radius = context.resources.getDimension(R.dimen.policy_card_corners)
            alpha = 0f
            id = R.id.resultHomeButton
            setCardBackgroundColor(
                    ContextCompat.getColor(context, R.color.primaryYellow))
            layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            addView(createHomeButtonLabel(context))
        }
    }

    /**
     * Side margins on both edges set the gap before the icon and the space between it and the
     * title.
     */
    private fun createDownloadIcon(): View =
            AppCompatImageView(view.context).apply {
                val sideMargin =
                        view.resources.getDimension(R.dimen.result_option_icon_side_margin).toInt()
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    this.gravity = Gravity.CENTER_VERTICAL
                    setMargins(sideMargin, 0, sideMargin, 0)
                }
                setImageResource(R.drawable.ic_file_download_black_24dp)
            }

    private fun createDownloadTitle(): View =
            AppCompatTextView(view.context).apply {
                val titleStartMargin =
                        view.resources.getDimension(
                                R.dimen.result_option_title_start_margin).toInt()
                layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    this.gravity = Gravity.CENTER_VERTICAL
                    setMargins(titleStartMargin, 0, 0, 0)
                }
                setText(R.string.policy_issued_save_pdf)
                TextViewCompat.setTextAppearance(this, R.style.Result_OptionTitle)
            }

    /**
     * Gets the same yellow background as its card. Padding sizes the tap area, and the margins
     * keep the label inset from the card's rounded edges.
     */
    private fun createHomeButtonLabel(context: Context): View =
            AppCompatTextView(context).apply {
                TextViewCompat.setTextAppearance(this, R.style.Result_HomeButton)
                text = context.getString(R.string.policy_issued_to_main_screen)
                setBackgroundResource(R.color.primaryYellow)
                val horizontalPadding = context.resources.getDimension(
                        R.dimen.result_home_button_padding_side).toInt()
                val verticalPadding = context.resources.getDimension(
                        R.dimen.result_home_button_padding).toInt()
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                val margin =
                        context.resources.getDimension(R.dimen.result_home_button_margin).toInt()
                layoutParams = CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    setMargins(margin, margin, margin, margin)
                }

            }
}
