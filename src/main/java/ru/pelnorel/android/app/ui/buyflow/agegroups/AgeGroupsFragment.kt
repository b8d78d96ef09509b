/*
 * Displays the age-group list and passes its edits to AgeGroupsPresenter, which updates the screen
 * through the AgeGroupsView methods. Increment and decrement taps on a row reach the presenter
 * with the group id and the row position. The presenter answers with items, loader, error, limit
 * and submit-state calls. The presenter is set through Moxy and must be bound before any row click
 * or next-step call reaches it.
 */
package ru.pelnorel.android.app.ui.buyflow.agegroups

import android.animation.ValueAnimator
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.buyflow.agegroups.AgeGroupsPresenter
import ru.pelnorel.android.app.presentation.buyflow.agegroups.AgeGroupsView
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.NextStepListener

class AgeGroupsFragment : BaseFragment(), AgeGroupsView, NextStepListener {

    companion object {
        fun newInstance() = AgeGroupsFragment()
    }

    @InjectPresenter
    lateinit var presenter: AgeGroupsPresenter

    /**
     * Called by the presenters binder's fetchPresenter; it takes the presenter from the component
     * returned by the injector's createAgeGroupsComponent.
     */
    @ProvidePresenter
    fun createPresenter(): AgeGroupsPresenter = AndroidInjector.getInstance().createAgeGroupsComponent().presenter()

    override val layoutId: Int
        get() = R.layout.f_age_groups

    private var animator: ValueAnimator? = null

    /**
     * Created with an empty list when the fragment is constructed; showItems replaces the rows
     * later.
     */
    private val adapter = AgeGroupAdapter(emptyList(), object : AgeGroupClickListener {
        override fun onIncrement(id: Long, position: Int) {
            presenter.increment(id, position)
        }

        override fun onDecrement(id: Long, position: Int) {
            presenter.decrement(id, position)
        }
    })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.ageGroupsList).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.ageGroupsList).adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
        animator = null
    }

    /**
     * Callable only while the fragment has a view, because view!! throws otherwise; the same holds
     * for the other view!! calls below.
     */
    override fun showLoader() {
        view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideLoader() {
        view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
    }

    override fun showItems(groups: List<AgeGroupModel>) {
        adapter.updateItems(groups)
    }

    override fun showErrorDialog(title: String, message: String, retry: Boolean, imageId: Int) {
        val rootErrorView = activity?.findViewById<View>(R.id.errorContainer)
        // The error layout is inflated from its stub on first use
        if (rootErrorView == null) {
            view!!.findViewById<ViewStub>(R.id.errorStub).inflate()
        }
        view!!.findViewById<TextView>(R.id.errorTitle).text = title
        view!!.findViewById<TextView>(R.id.errorDescription).text = message
        rootErrorView?.visibility = View.VISIBLE

        if (retry) {
            view!!.findViewById<TextView>(R.id.errorRetryButton).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.errorRetryButton).setOnClickListener(::onRetryClick)
        } else {
            view!!.findViewById<TextView>(R.id.errorRetryButton).visibility = View.GONE
        }

        val icon = view!!.findViewById<ImageView>(R.id.errorIcon)
        icon.setImageResource(imageId)
        // Only drawables that implement Animatable are started; a static image is just shown.
        val animatedDrawable = icon.drawable
        if (animatedDrawable is Animatable) {
            animatedDrawable.start()
        }

        // Drawables that are not the compat type stop here, so their animation runs once instead
        // of looping.
        val animatedVectorDrawable = animatedDrawable as? AnimatedVectorDrawableCompat ?: return

        // Restart the icon animation each time it ends so it keeps looping
        animatedVectorDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                if (drawable is Animatable) {
                    // The restart is posted to the icon view instead of being called inside the
                    // end callback, and view?. skips it once the fragment's view is gone.
                    view?.findViewById<ImageView>(R.id.errorIcon)?.post { drawable.start() }
                }
            }
        })
    }

    private fun onRetryClick(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.reload()
    }

    override fun showContent() {
        val rootView = activity?.findViewById<View>(R.id.errorContainer)
        rootView?.visibility = View.GONE
    }

    override fun showLimitReached() {
        adapter.markLimitReached()
    }

    /**
     * Only clears the limit marking that showLimitReached set on the adapter.
     */
    override fun hideContent() {
        adapter.clearLimitReached()
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        // Returns without changes if the FAB or the gradient toolbar is missing from the activity.
        val fab = activity?.findViewById<FloatingActionButton>(R.id.nextStepButton) ?: return
        val appBar = activity?.findViewById<View>(R.id.gradientToolbar) ?: return
        // Bottom padding is removed when the rows fit above the FAB or the button is disabled.
        // Example: with fab.y 1500, an app bar of 200, an item height of 150 and 8 items, 1500 -
        // 1400 = 100 ≥ 0, so the padding animates to 0. With 9 items the result is -50, so padding
        // is added to let the last row scroll clear of the FAB.
        if (fab.y - (appBar.height + resources.getDimension(R.dimen.age_group_item_height) * adapter.itemCount) >= 0 || !enabled) {
            ValueAnimator.ofInt(view!!.findViewById<RecyclerView>(R.id.ageGroupsList).paddingBottom, 0).also { paddingAnimator ->
                paddingAnimator.duration = 300
                // The view?. call ignores animation frames that arrive after the view is
                // destroyed.
                paddingAnimator.addUpdateListener {
                    view?.findViewById<RecyclerView>(R.id.ageGroupsList)
                        ?.setPadding(0, 0, 0, paddingAnimator.animatedValue as Int)
                }
                paddingAnimator.start()
            }
        } else {
            // Sum of the FAB height, its bottom margin and the extra float padding, truncated to
            // whole pixels when it is applied.
            val bottomPadding = fab.height + resources.getDimension(R.dimen.choose_countries_fab_margin_bottom) + resources.getDimension(R.dimen.age_group_list_float_padding)
            view!!.findViewById<RecyclerView>(R.id.ageGroupsList).setPadding(0, 0, 0, bottomPadding.toInt())
        }
    }

    override fun onNextStep() {
        presenter.saveCounts()
    }
}
