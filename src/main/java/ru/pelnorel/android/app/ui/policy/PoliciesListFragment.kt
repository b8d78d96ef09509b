/*
 * Shows the user's policies, or an empty or error state in their place, and takes its presenter
 * from the app's injector through Moxy. onViewCreated builds the adapter with a listener that
 * sends policy taps to the presenter and promo code taps to a popup, then attaches the adapter to
 * the list. The presenter's view calls then switch between the list and the error panel. The error
 * panel comes from a stub that is inflated on first use.
 */
package ru.pelnorel.android.app.ui.policy

import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.PromoCode
import ru.pelnorel.android.app.presentation.policy.PoliciesListPresenter
import ru.pelnorel.android.app.presentation.policy.PoliciesView
import ru.pelnorel.android.app.presentation.policy.PolicyItem
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.promocode.PromoCodePopup

class PoliciesListFragment : BaseFragment(), PoliciesView {

    @InjectPresenter lateinit var presenter: PoliciesListPresenter

    /**
     * Moxy calls this to get the presenter instead of constructing one itself.
     */
    @ProvidePresenter fun providePresenter(): PoliciesListPresenter = AndroidInjector.getInstance().createPoliciesListComponent().getPresenter()

    private lateinit var policiesAdapter: PoliciesAdapter

    override val layoutId: Int = R.layout.f_policies

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.navigateBack).setOnClickListener(this::handleNavigateBackClick)

        val listener = object : PoliciesListListener {
            // Left empty, so a tap on the promo card outside its code text has no effect.
            override fun onSearchClick() {}
            override fun onPolicyClick(policyNumber: String) {
                presenter.openPolicyDetails(policyNumber)
            }

            override fun onPromoCodeClick(promoCode: PromoCode) {
                // Uses the child fragment manager, so the popup belongs to this fragment rather
                // than to the activity.
                PromoCodePopup.show(childFragmentManager, promoCode.promo, promoCode.discount, promoCode.validUntil - 1_000)
            }
        }
        // Starts with no rows; they arrive later through showPolicyList.
        policiesAdapter = PoliciesAdapter(emptyList(), listener)
        requireView().findViewById<RecyclerView>(R.id.policiesContainer)
            .apply {
                // Puts an 8dp gap above every row except the first.
                addItemDecoration(SpacingItemDecoration(requireContext()))
                adapter = policiesAdapter
            }
    }

    private fun handleNavigateBackClick(view: View) {
        presenter.onBackClicked()
    }

    override fun showPolicyList(items: List<PolicyItem>) {
        requireView().findViewById<RecyclerView>(R.id.policiesContainer).makeVisible()
        policiesAdapter.setItems(items)
    }

    override fun showEmptyState(title: String, description: String, showRetryButton: Boolean, icon: Int) {
        // Hides the list first so that only the error panel is visible.
        requireView().findViewById<RecyclerView>(R.id.policiesContainer).makeGone()
        val container = activity?.findViewById<View>(R.id.errorContainer)
        // The stub is inflated only while the container cannot be found through the activity;
        // later calls find it and reuse the same views.
        if (container == null) requireView().findViewById<ViewStub>(R.id.errorStub).inflate()
        requireView().findViewById<TextView>(R.id.errorTitle).text = title
        requireView().findViewById<TextView>(R.id.errorDescription).text = description
        container?.makeVisible()
        // The button's visibility is set on both branches because the panel is reused across
        // calls.
        if (showRetryButton) requireView().findViewById<TextView>(R.id.errorRetryButton).makeVisible()
        else requireView().findViewById<TextView>(R.id.errorRetryButton).makeGone()
        requireView().findViewById<ImageView>(R.id.errorIcon).setImageResource(icon)
        val drawable = requireView().findViewById<ImageView>(R.id.errorIcon).drawable
        // Only drawables that can animate are started; a static icon is just shown.
        if (drawable is Animatable) drawable.start()
        // Restart the animation each time it ends so that it keeps looping
        if (drawable is AnimatedVectorDrawableCompat || drawable is AnimatedVectorDrawable) AnimatedVectorDrawableCompat.registerAnimationCallback(drawable, object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                // Posting to the icon view runs the restart after the end callback has returned.
                // view is null once the fragment's view is destroyed, and then no restart happens.
                if (drawable is Animatable) view?.findViewById<ImageView>(R.id.errorIcon)?.post { drawable.start() }
            }
        })
    }

    override fun hideLoading() {
        // Hides the error panel, found through the activity as in showEmptyState.
        activity?.findViewById<View>(R.id.errorContainer)?.makeGone()
    }

    companion object {
        fun createFragment(): PoliciesListFragment {
            return PoliciesListFragment()
        }
    }
}
