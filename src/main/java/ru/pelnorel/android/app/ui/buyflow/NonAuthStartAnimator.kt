/*
 * Rearranges an already laid-out screen in one 400 ms transition. playIntroAnimation first inserts
 * a logo, a menu button and an options RecyclerView, and starts a short promo-code fade. It then
 * builds and starts one AnimatorSet whose animators all run in parallel. Each animator's update
 * listener looks views up by id and rewrites their layout params, alpha or translation on every
 * frame. Start values are therefore the view sizes at call time. When the set ends, the
 * AnimationEndListener is notified.
 */
package ru.pelnorel.android.app.ui.buyflow

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.d.a.a_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.ui.common.StubContactsCallbacks
import ru.pelnorel.android.app.ui.common.StubNonAuthActions
import ru.pelnorel.android.app.ui.common.StubNonAuthCallbacks
import ru.pelnorel.android.app.ui.common.StubNonAuthNavigation
import ru.pelnorel.android.app.ui.nonauth.adapter.NonAuthAdapter
import ru.pelnorel.android.app.ui.nonauth.adapter.SpacingItemDecoration

/**
 * Every id lookup goes through view, so all views named below must be in its hierarchy. view must
 * also be a ViewGroup, because the options list is added to it directly. items goes to the list's
 * adapter unchanged.
 */
class NonAuthStartAnimator(
    private val view: View,
    private val animationEndListener: AnimationEndListener,
    private val items: List<a_2>,
) {
    /**
     * Only addOptionsList assigns this, and createOptionsListSlideAnimator reads it, so the list
     * must be added before that animator is built or the access throws.
     */
    private lateinit var optionsList: RecyclerView

    /**
     * Returns the running set so the caller can keep or cancel it. Call it only after layout:
     * before layout, heights and widths are 0, and the animators that start from the current size
     * would start from 0.
     */
    fun playIntroAnimation(): Animator {
        // Index 1 puts the logo right after the container's first child; the menu button, inserted
        // at the same index next, ends up before the logo in child order.
        view.findViewById<CoordinatorLayout>(R.id.summaryContainer).addView(createLogoView(), 1)
        view.findViewById<CoordinatorLayout>(R.id.summaryContainer).addView(createMenuButton(), 1)
        addOptionsList(items)
        // This fade runs on its own 100 ms ViewPropertyAnimator outside the set, so the end
        // callback does not wait for it and cancelling the set does not stop it.
        fadeOutPromoCode()

        val animatorSet = AnimatorSet()

        // Android calls onAnimationEnd after onAnimationCancel too, so the listener also hears
        // that the flow ended when the set is cancelled.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) {
                animationEndListener.onAnimationFlowEnd()
            }
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })

        val duration = 400L

        // An AnimatorSet's duration is applied to each child, nested sets included, so every part
        // runs for 400 ms.
        animatorSet.duration = duration
        animatorSet.play(createBackButtonFadeAnimator())
            .with(createSearchCardAnimatorSet())
            .with(createFlowContainerAnimatorSet())
            .with(createCardTranslationYAnimator())
            .with(createStepNamesTranslationYAnimator())
            .with(createToolbarHeightAnimator())
            .with(createStepNamesTranslationXAnimator())
            .with( createOptionsListSlideAnimator())
        animatorSet.start()
        return animatorSet
    }

    /**
     * Resizes toolbarBackground from its current height to the toolbar-height dimen. Reassigning
     * layoutParams is what requests a new layout; changing the field alone would not.
     */
    private fun createToolbarHeightAnimator(): Animator {
        val animator = ValueAnimator.ofInt(view.findViewById<View>(R.id.toolbarBackground).height,view.resources.getDimension(R.dimen.non_auth_start_fragment_toolbar_height).toInt())

        animator.addUpdateListener {
            val animatedValue = animator.animatedValue as Int
            val layoutParams = view.findViewById<View>(R.id.toolbarBackground).layoutParams
            layoutParams.height = animatedValue
            view.findViewById<View>(R.id.toolbarBackground).layoutParams = layoutParams
        }

        return animator
    }

    /**
     * Fades backButton from its current alpha, not from 1, down to 0.
     */
    private fun createBackButtonFadeAnimator(): Animator {
        val animator = ValueAnimator.ofFloat(view.findViewById<ImageView>(R.id.backButton).alpha, 0f)
        animator.addUpdateListener {
            view.findViewById<ImageView>(R.id.backButton).alpha = animator.animatedValue as Float
        }

        return animator
    }

    private fun createSearchCardAnimatorSet(): Animator {
        val animatorSet = AnimatorSet()
        animatorSet.play(createCardHorizontalMarginAnimator())
            .with(createCountryImageHeightAnimator())

        return animatorSet
    }

    /**
     * Insets countryImage and gradientToolbar from 0 up to the margin-end dimen, keeping their top
     * and bottom margins. Left and right always get the same value, so the card narrows
     * symmetrically.
     */
    private fun createCardHorizontalMarginAnimator(): Animator {
        val endValue = 0
        val targetValue =  view.resources.getDimension(R.dimen.non_auth_start_fragment_search_card_margin_end).toInt()

        val animator = ValueAnimator.ofInt(endValue, targetValue)

        animator.addUpdateListener {
            val animatedValue = animator.animatedValue as Int
            val layoutParams = view.findViewById<ImageView>(R.id.countryImage).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(animatedValue, layoutParams.topMargin, animatedValue, layoutParams.bottomMargin)
            view.findViewById<ImageView>(R.id.countryImage).layoutParams = layoutParams


            val layoutParams2 = view.findViewById<View>(R.id.gradientToolbar).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams2.setMargins(animatedValue, layoutParams2.topMargin, animatedValue, layoutParams2.bottomMargin)
            view.findViewById<View>(R.id.gradientToolbar).layoutParams = layoutParams2
        }

        return animator
    }

    /**
     * Writes the same height to gradientToolbar as to countryImage, so from the first frame the
     * overlay matches the image, whatever height the overlay started with.
     */
    private fun createCountryImageHeightAnimator(): Animator {
        val endValue = view.findViewById<ImageView>(R.id.countryImage).height
        val targetValue = view.resources.getDimension(R.dimen.non_auth_start_fragment_search_card_height).toInt()
        val animator = ValueAnimator.ofInt(endValue, targetValue)

        animator.addUpdateListener {
            val animatedValue = animator.animatedValue as Int
            val layoutParams = view.findViewById<ImageView>(R.id.countryImage).layoutParams
            layoutParams.height = animatedValue
            view.findViewById<ImageView>(R.id.countryImage).layoutParams = layoutParams

            val layoutParams2 = view.findViewById<View>(R.id.gradientToolbar).layoutParams
            layoutParams2.height = animatedValue
            view.findViewById<View>(R.id.gradientToolbar).layoutParams = layoutParams2
        }
        return animator
    }

    /**
     * Moves the card views and backButton down together, from 0 to the full top-margin dimen, so
     * the button travels with the card while fading.
     */
    private fun createCardTranslationYAnimator(): Animator {
        val animator = ValueAnimator.ofFloat(0f, view.resources.getDimension(R.dimen.non_auth_start_fragment_search_card_margin_top))

        animator.addUpdateListener {
            val animatedValue = animator.animatedValue as Float
            view.findViewById<ImageView>(R.id.countryImage).translationY = animatedValue
            view.findViewById<View>(R.id.gradientToolbar).translationY = animatedValue
            view.findViewById<ImageView>(R.id.backButton).translationY = animatedValue
        }

        return animator
    }

    private fun createFlowContainerAnimatorSet(): Animator {
        val animatorSet = AnimatorSet()
        animatorSet.play(createFlowContainerHeightAnimator())
            .with(createFlowContainerMarginAnimator())
            .with(createSearchIconHeightAnimator())
            .with(createSearchIconWidthAnimator())

        return animatorSet
    }

    /**
     * Shifts stepNames right and gives it an equal right padding, so its content's right edge
     * stays put while the left edge moves in. setPadding also zeroes the other three paddings.
     * Example: at density 2 with a 24 dp (48 px) input margin, 8 dp is 16 px, so the target is 32
     * px.
     */
    private fun createStepNamesTranslationXAnimator(): Animator {
        val hardcoded = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, view.resources.displayMetrics)
        val endValue = 0f
        val targetValue = view.resources.getDimension(R.dimen.non_auth_start_fragment_search_card_input_margin) - hardcoded
        val animator = ValueAnimator.ofFloat(endValue, targetValue)


        animator.addUpdateListener {
            val animatedValue = animator.animatedValue as Float
            view.findViewById<RecyclerView>(R.id.stepNames).translationX = animatedValue
            view.findViewById<RecyclerView>(R.id.stepNames).setPadding(0,0, animatedValue.toInt(),0)
        }
        return animator
    }

    /**
     * stepNames and flowContainer move down by the top-margin dimen minus 12 dp, so they end 12 dp
     * higher relative to the card, which moves by the full dimen.
     */
    private fun createStepNamesTranslationYAnimator(): Animator {
        val hardcoded = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, view.resources.displayMetrics)
        val endValue = 0f
        val targetValue = view.resources.getDimension(R.dimen.non_auth_start_fragment_search_card_margin_top) - hardcoded
        val animator = ValueAnimator.ofFloat(endValue, targetValue)


        animator.addUpdateListener {
            val animatedValue = animator.animatedValue as Float
            view.findViewById<RecyclerView>(R.id.stepNames).translationY = animatedValue
            view.findViewById<FrameLayout>(R.id.flowContainer).translationY = animatedValue
        }
        return animator
    }

    /**
     * The single padding dimen goes on all four sides, enlarging the tappable area; the top margin
     * keeps the button below the status bar.
     */
    private fun createMenuButton(): View {
        val marginTop = view.resources.getDimension(R.dimen.margin_top_status_bar).toInt()
        val horizontalPadding = view.resources.getDimension(R.dimen.non_auth_start_fragment_enter_menu_button_padding).toInt()
        val menuButton = AppCompatImageView(view.context)
        menuButton.setImageResource(R.drawable.ic_menu_24dp)
        val layoutParams = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.START
        layoutParams.setMargins(0, marginTop, 0, 0)
        menuButton.layoutParams = layoutParams
        menuButton.setPadding(horizontalPadding,horizontalPadding,horizontalPadding,horizontalPadding)
        return menuButton
    }

    /**
     * The logo gets no animator, so it appears at its final place as soon as it is added.
     */
    private fun createLogoView(): View {
        val logoMarginTop =
            view.resources.getDimension(R.dimen.non_auth_start_fragment_logo_image_margin_top)
                .toInt()
        val logoView = AppCompatImageView(view.context)
        logoView.setImageResource(R.drawable.ic_img_logo_white)
        val layoutParams = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.setMargins(0, logoMarginTop, 0,0)
        logoView.layoutParams = layoutParams
        return logoView
    }

    private fun createFlowContainerHeightAnimator(): Animator {
        val endValue = view.findViewById<FrameLayout>(R.id.flowContainer).height
        val targetValue = view.resources.getDimension(R.dimen.non_auth_start_fragment_search_card_input_height).toInt()
        val animator = ValueAnimator.ofInt(endValue, targetValue )

        animator.addUpdateListener {
            val animatedValue = animator.animatedValue as Int
            // The cast needs flowContainer's parent to be a ConstraintLayout. Clearing bottomToTop
            // every frame stops the bottom constraint from stretching the view, so the animated
            // height is what shows.
            val layoutParams = view.findViewById<FrameLayout>(R.id.flowContainer).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = animatedValue
            // -1 is ConstraintLayout's "unset" value for a constraint
            layoutParams.bottomToTop = -1
            view.findViewById<FrameLayout>(R.id.flowContainer).layoutParams = layoutParams
        }
        return animator
    }

    private fun createFlowContainerMarginAnimator(): Animator {
        val endValue = 0
        // Both dimens are summed as floats and truncated once: 12.5 + 16.5 gives 29 px, while
        // truncating each separately would give 28.
        val targetValue =  view.resources.getDimension(R.dimen.non_auth_start_fragment_search_card_input_margin) + view.resources.getDimension(R.dimen.non_auth_start_fragment_search_card_margin_end)
        val animator = ValueAnimator.ofInt(endValue, targetValue.toInt())

        animator.addUpdateListener {
            val animatedValue = animator.animatedValue as Int
            val layoutParams = view.findViewById<FrameLayout>(R.id.flowContainer).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(animatedValue, layoutParams.topMargin, animatedValue, layoutParams.bottomMargin)
            view.findViewById<FrameLayout>(R.id.flowContainer).layoutParams = layoutParams
        }

        return animator
    }

    /**
     * Resizes searchIcon's height from its current value to 40 dp.
     */
    private fun createSearchIconHeightAnimator(): Animator {
        val startValue = view.findViewById<ImageView>(R.id.searchIcon).height
        val endValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, view.resources.displayMetrics).toInt()
        val animator = ValueAnimator.ofInt(startValue, endValue)

        animator.addUpdateListener {
            val layoutParams = view.findViewById<ImageView>(R.id.searchIcon).layoutParams as ViewGroup.MarginLayoutParams

            val animatedValue = animator.animatedValue as Int
            layoutParams.height = animatedValue
            // The left margin grows by however much the height has shrunk: from 100 px to 80 px it
            // goes 0 to 20. An icon that starts below 40 dp gets a negative margin. Top, right and
            // bottom margins are reset to 0 each frame.
            layoutParams.setMargins(startValue - animatedValue, 0, 0 , 0)

            view.findViewById<ImageView>(R.id.searchIcon).layoutParams = layoutParams
        }

        return animator
    }

    /**
     * Width is animated separately, to 24 dp, with no margin change.
     */
    private fun createSearchIconWidthAnimator(): Animator {
        val endValue = view.findViewById<ImageView>(R.id.searchIcon).width
        val targetValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, view.resources.displayMetrics).toInt()
        val animator = ValueAnimator.ofInt(endValue, targetValue )

        animator.addUpdateListener {
            val layoutParams = view.findViewById<ImageView>(R.id.searchIcon).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = animator.animatedValue as Int
            view.findViewById<ImageView>(R.id.searchIcon).layoutParams = layoutParams
        }

        return animator
    }
    /**
     * Builds a full-size list below the toolbar-height top margin. It is appended to the root
     * view, so it draws above the root's earlier children.
     */
    private fun addOptionsList(items: List<a_2>) {
        val params = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.setMargins(
            0,
            view.context.resources.getDimension(R.dimen.non_auth_start_fragment_toolbar_height).toInt(), 0, 0
        )

        val horizontalMargins =
            view.context.resources.getDimension(R.dimen.non_auth_start_fragment_list_card_margin)

        val topHeight = view.context.resources.getDimension(R.dimen.non_auth_start_fragment_list_fake_inset_height)
        val bottomHeight = view.context.resources.getDimension(R.dimen.non_auth_start_fragment_list_bottom_space)

        optionsList = RecyclerView(view.context)
        optionsList.setPadding(horizontalMargins.toInt(), topHeight.toInt(), horizontalMargins.toInt(), bottomHeight.toInt())
        // With clipToPadding off, items still draw inside the top and bottom padding while
        // scrolling.
        optionsList.clipToPadding = false

        optionsList.layoutParams = params
        optionsList.addItemDecoration( SpacingItemDecoration(view.context.resources.getDimension(R.dimen.non_auth_item_spacing).toInt()))
        optionsList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        // Every listener passed here is a stub object, so item clicks reach only those stubs.
        optionsList.adapter = NonAuthAdapter(
            items = items,
            authListener = StubNonAuthCallbacks(),
            tempPolicyClickListener = StubNonAuthNavigation(),
            supportClickListener = StubContactsCallbacks(),
            faqClickListener = StubNonAuthActions()
        )

        (view as ViewGroup).addView(optionsList)
    }


    /**
     * The list starts one full screen height below its place, read once when the animator is
     * built, and slides up to 0.
     */
    private fun createOptionsListSlideAnimator(): Animator {
        val screenHeight = view.context.resources.displayMetrics.heightPixels


        val animator = ValueAnimator.ofFloat(screenHeight.toFloat(), 0f)
        animator.addUpdateListener {
            val animatedValue = animator.animatedValue
            optionsList.translationY = animatedValue as Float
        }
        return animator
    }


    private fun fadeOutPromoCode() {
        view.findViewById<AppCompatTextView>(R.id.textPromoCode).animate()
            .alpha(0f)
            .setDuration(100)
            .start()
    }

    companion object
}
