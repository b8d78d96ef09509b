/*
 * Shows the tariff selection screen as a view driven by RatePresenter. Taps on rates, options,
 * promo and retry controls go to the presenter, which calls back into the RateView methods here to
 * fill lists, descriptions, promo state and errors. Each rate item reports its width and position
 * after layout, which moves an animated indicator and then scrolls the list to that item. A
 * description change can grow or shrink the container toward the measured height of the new text
 * while the old and new texts fade. Every listener reads the lateinit presenter, so it must be
 * bound before user input arrives.
 */
package ru.pelnorel.android.app.ui.buyflow.rate

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import kotlinx.android.synthetic.main.f_rate.*
import kotlinx.android.synthetic.main.layout_error.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.buyflow.rate.RatePresenter
import ru.pelnorel.android.app.presentation.buyflow.rate.RateView
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.ForeignWarningDialog
import ru.pelnorel.android.app.ui.buyflow.rate.promo.EnterPromoDialog

class RateFragment : BaseFragment(), RateView {

    /**
     * Moxy fills this through the binder, which calls createPresenter; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: RatePresenter

    override val layoutId: Int = R.layout.f_rate


    /**
     * Starts empty and gets its items through showRates; its callbacks send taps to the presenter
     * and item layout reports to animateIndicator.
     */
    private val rateAdapter = RatePriceAdapter(
        emptyList(),
        object : RatePriceClickListener {
            override fun onRatePriceSelected(id: Long) {
                presenter.selectRate(id)
            }

            override fun onRatePriceLaidOut(width: Int, left: Float, position: Int) {
                animateIndicator(width, left, position)
            }
        }
    )

    /**
     * A new set replaces this on each animateIndicator call; the update listeners cancel the
     * current set once the indicator view is gone.
     */
    private lateinit var indicatorAnimator: AnimatorSet
    /**
     * Holds the running description height animation so that a newer one, or onDestroyView, can
     * cancel it.
     */
    private var heightAnimator: Animator? = null

    @ProvidePresenter
    fun createPresenter(): RatePresenter = AndroidInjector.getInstance().createRateComponent().presenter()

    /**
     * Injects this fragment's dependencies before the superclass attach step runs.
     */
    override fun onAttach(context: Context) {
        AndroidInjector.getInstance().createRateComponent().inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        clearPromoCode.setOnClickListener { presenter.clearSelection() }

        optionsList.isNestedScrollingEnabled = false
        optionsList.itemAnimator = DefaultItemAnimator()

        // The switcher builds its child views with createDescriptionView, so every child gets the
        // RateDescription style.
        rateDescription.setFactory(::createDescriptionView)

        // Replaces smoothScrollToPosition so that scrolls requested after the indicator animation
        // use SmoothScroller's per-pixel speed.
        rateSelector.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                val scroller = SmoothScroller(this@RateFragment.context)
                scroller.targetPosition = position
                startSmoothScroll(scroller)
            }
        }
        enterPromo.setOnClickListener { presenter.showHint() }
        rateSelector.adapter = rateAdapter
        // Keeps the indicator under its item while the list scrolls; for example, a scroll of dx =
        // 30 moves the indicator 30 pixels left.
        rateSelector.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                selectedIndicator.x -= dx
            }
        })
    }

    override fun onDestroyView() {
        // Stops the height animation so its update listener does not resize rateContainer after
        // the view is gone.
        heightAnimator?.cancel()
        super.onDestroyView()
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun showRates(rates: List<RatePriceModel>) {
        programsContainer.visibility = View.VISIBLE
        rateAdapter.updateItems(rates)
    }

    override fun updateRates() {
        // Asks whatever adapter is attached to rateSelector to rebind all items, without changing
        // the list.
        rateSelector.adapter?.notifyDataSetChanged()
    }

    override fun showDescription(description: String, animate: Boolean) {
        // Swaps the text at once when animation is off or the container has no width yet, because
        // addDescriptionView needs a real width to measure the new text.
        if (!animate || rateContainer.width == 0) {
            rateDescription.setText(description)
            return
        }
        // Starts the height change first, then sets 200 ms fade in and fade out animations, so
        // setText fades between the old and new text.
        addDescriptionView(description)
        val inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        val outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        inAnimation.duration = 200
        outAnimation.duration = 200
        rateDescription.inAnimation = inAnimation
        rateDescription.outAnimation = outAnimation
        rateDescription.setText(description)
    }

    /**
     * Builds a new layout manager and adapter on every call, so earlier option state is dropped.
     * Selecting an option loads its details; deselecting reloads the options for that id.
     */
    override fun showRatePrices(options: List<OptionModel>) {
        optionsList.layoutManager = LinearLayoutManager(context)
        optionsList.adapter = OptionsAdapter(
            options,
            object : OptionClickListener {
                override fun onOptionSelected(id: Long) {
                    presenter.loadRateDetails(id)
                }

                override fun onOptionDeselected(id: Long) {
                    presenter.loadRateOptions(id)
                }
            }
        )
    }

    override fun showPromo(promoCode: String) {
        // An empty code counts as no promo applied.
        if (promoCode.isEmpty()) {
            showNoPromo()
        } else {
            showAppliedPromo(promoCode)
        }
    }

    override fun showHintOnce() {
        val dialog = EnterPromoDialog()
        // Back presses and outside touches do not dismiss the dialog.
        dialog.isCancelable = false
        dialog.show(childFragmentManager, "DIALOG")
    }

    /**
     * Hides the rates and shows the error block. If the activity has no errorContainer yet, the
     * stub is inflated first.
     */
    override fun showErrorWithRetry(title: String, description: String, showRetry: Boolean, @DrawableRes icon: Int) {
        programsContainer.visibility = View.GONE
        val errorView = activity?.findViewById<View>(R.id.errorContainer)
        if (errorView == null) {
            errorStub.inflate()
        }
        errorTitle.text = title
        errorDescription.text = description
        errorView?.visibility = View.VISIBLE
        if (showRetry) {
            errorRetryButton.visibility = View.VISIBLE
            errorRetryButton.setOnClickListener {
                // Retry goes back into the presenter through onResume.
                presenter.onResume()
            }
        } else {
            errorRetryButton.visibility = View.GONE
        }
        errorIcon.setImageResource(icon)
        val drawable = errorIcon.drawable
        if (drawable is Animatable) {
            drawable.start()
        }
        // Covers both the support-library and the platform animated vector types.
        if (drawable is AnimatedVectorDrawableCompat || drawable is AnimatedVectorDrawable) {
            // Restart the animated icon each time it finishes
            AnimatedVectorDrawableCompat.registerAnimationCallback(drawable, object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
                    if (drawable is Animatable) {
                        // Posts the restart to the icon view instead of starting it inside the end
                        // callback; ?. skips it when errorIcon is null.
                        errorIcon?.post { drawable.start() }
                    }
                }
            })
        }
    }

    /**
     * Only hides the error block; programsContainer comes back through showRates.
     */
    override fun showLoading() {
        val errorView = activity?.findViewById<View>(R.id.errorContainer)
        errorView?.visibility = View.GONE
    }

    override fun showErrorDialog(title: String, subtitle: String, @DrawableRes icon: Int) {
        showError(title, subtitle, icon)
    }

    override fun showPromoDialog() {
        ForeignWarningDialog.show(childFragmentManager)
    }

    /**
     * Factory for the description switcher's children; each gets the RateDescription style.
     */
    private fun createDescriptionView(): View {
        val textView = AppCompatTextView(requireContext())
        TextViewCompat.setTextAppearance(textView, R.style.RateDescription)
        return textView
    }

    /**
     * Measures a detached copy of the new text with the switcher's padding, layout params and
     * style, limited to the container width, to find the container's target height.
     */
    private fun addDescriptionView(desc: String) {
        val textView = AppCompatTextView(requireContext())
        textView.text = desc
        textView.setPadding(
            rateDescription.paddingLeft,
            rateDescription.paddingTop,
            rateDescription.paddingRight,
            rateDescription.paddingBottom
        )
        textView.layoutParams = rateDescription.layoutParams
        TextViewCompat.setTextAppearance(textView, R.style.RateDescription)
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(rateContainer.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val startValue = rateContainer.height
        // Only the description's share of the height changes. For example, a 300 px container with
        // a 100 px description and new text measuring 160 px gives 300 − 100 + 160 = 360.
        val endValue = startValue - rateDescription.height + textView.measuredHeight
        // Cancels any animation still running so that two animators do not set the height in turn.
        heightAnimator?.cancel()
        val anim = ValueAnimator.ofInt(startValue, endValue)
        heightAnimator = anim
        val duration = 200L
        anim.duration = duration
        // Writes each frame's height back through layoutParams so that the container is laid out
        // again.
        anim.addUpdateListener {
            val params = rateContainer.layoutParams
            params.height = anim.animatedValue as Int
            rateContainer.layoutParams = params
        }
        anim.start()
    }

    /**
     * Moves the indicator from its current width and x to the item's values over 200 ms, then
     * scrolls the list to that item.
     */
    private fun animateIndicator(width: Int, left: Float, position: Int) {
        // selectedIndicator is null when the fragment has no view; the same check is repeated in
        // each update listener.
        if (selectedIndicator == null) return
        val widthAnimator = ValueAnimator.ofInt(selectedIndicator.width, width)
        widthAnimator.duration = 200
        widthAnimator.addUpdateListener {
            if (selectedIndicator == null) {
                indicatorAnimator.cancel()
            } else {
                val params = selectedIndicator.layoutParams as ViewGroup.MarginLayoutParams
                params.width = it.animatedValue as Int
                selectedIndicator.layoutParams = params
            }
        }
        val leftAnimator = ValueAnimator.ofFloat(selectedIndicator.x, left)
        leftAnimator.duration = 200
        leftAnimator.addUpdateListener {
            if (selectedIndicator == null) {
                indicatorAnimator.cancel()
            } else {
                selectedIndicator.x = (it.animatedValue as Float)
            }
        }
        indicatorAnimator = AnimatorSet()
        indicatorAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                // Scrolls only if `position` is below the layout manager's current item count.
                if (rateSelector != null &&
                    position in 0 until (rateSelector.layoutManager?.itemCount ?: 0)
                ) {
                    rateSelector.smoothScrollToPosition(position)
                }
            }

            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit
        })
        // Runs the width and position animators at the same time.
        indicatorAnimator.play(widthAnimator).with(leftAnimator)
        indicatorAnimator.start()
    }

    private fun showNoPromo() {
        promoImage.setImageResource(R.drawable.ic_promo_dark_24)
        // INVISIBLE hides the clear button but keeps its space, so the promo row keeps its layout.
        clearPromoCode.visibility = View.INVISIBLE
        promoText.text = getString(R.string.tariffs_title_promo_code)
        TextViewCompat.setTextAppearance(promoText, R.style.AgeGroupDescription)
    }

    private fun showAppliedPromo(promoCode: String) {
        // The applied state uses the blue icon, the code itself as the text, and the
        // OptionExpanded style.
        clearPromoCode.visibility = View.VISIBLE
        promoImage.setImageResource(R.drawable.ic_promo_blue_24)
        promoText.text = promoCode
        TextViewCompat.setTextAppearance(promoText, R.style.OptionExpanded)
    }

    companion object Factory {
        /**
         * Returns a new fragment with no arguments.
         */
        fun create(): RateFragment = RateFragment()
    }
}
