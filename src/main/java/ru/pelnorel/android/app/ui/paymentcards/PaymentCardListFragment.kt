/*
 * Screen listing the payment cards. The presenter comes from a DI component that is kept across
 * view recreation, and it pushes either a card list or an error placeholder into this fragment.
 * Delete taps from rows go to the presenter, and showCardDeleted opens the confirmation sheet for
 * a given id. The error placeholder is inflated from a ViewStub on first use and can be hidden
 * again through hideStub.
 */
package ru.pelnorel.android.app.ui.paymentcards

import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.paymentcards.PaymentCardItem
import ru.pelnorel.android.app.presentation.paymentcards.PaymentCardListPresenter
import ru.pelnorel.android.app.presentation.paymentcards.PaymentCardListView
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment

class PaymentCardListFragment : BaseFragment(), PaymentCardListView {
    override val layoutId = R.layout.f_payment_cards

    @InjectPresenter
    lateinit var presenter: PaymentCardListPresenter

    @ProvidePresenter
    fun createPresenter(): PaymentCardListPresenter {
        return AndroidInjector.getInstance().getPaymentCardListComponent().getPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.navigateBack).setOnClickListener {
            onBackClick(it)
        }
        // The adapter starts empty and is only created here, so calling showPaymentCards before
        // onViewCreated would hit an uninitialized lateinit property.
        paymentCardsAdapter =
            PaymentCardAdapter(
                emptyList(),
                object : CardDeleteListener {
                    override fun onDeleteClick(id: String) {
                        presenter.onCardDeleteRequested(id)
                    }
                }
            )
        requireView().findViewById<RecyclerView>(R.id.paymentCardsContainer).adapter =
            paymentCardsAdapter
    }

    private fun onBackClick(view: View) {
        presenter.onBackClicked()
    }

    override fun onDestroy() {
        // Keeps the component, and with it the presenter, across configuration-change recreation;
        // it is dropped only when the screen is really leaving.
        if (requireActivity().isFinishing || isRemoving) {
            AndroidInjector.getInstance().clearPaymentCardListComponent()
        }
        super.onDestroy()
    }

    private lateinit var paymentCardsAdapter: PaymentCardAdapter

    /**
     * Shows the list again in case an error placeholder hid it, then diffs in the new cards.
     */
    override fun showPaymentCards(paymentCards: List<PaymentCardItem>) {
        requireView().findViewById<RecyclerView>(R.id.paymentCardsContainer).makeVisible()
        paymentCardsAdapter.updateItems(paymentCards)
    }


    override fun showErrorPlaceholder(
        title: String,
        description: String,
        showRetry: Boolean,
        iconRes: Int
    ) {
        // Hides the list so the placeholder takes its place.
        requireView().findViewById<RecyclerView>(R.id.paymentCardsContainer).makeGone()

        // The container is looked up through the activity. Null means the stub has not been
        // inflated yet. Inflating it twice would fail, because a ViewStub leaves the hierarchy
        // after inflate.
        val stub = activity?.findViewById<View>(R.id.errorContainer)
        if (stub == null) {
            requireView().findViewById<ViewStub>(R.id.errorStub).inflate()
        }
        requireView().findViewById<TextView>(R.id.errorTitle).text = title
        requireView().findViewById<TextView>(R.id.errorDescription).text = description
        // stub is null on the call that inflates it, so this line only shows again a container
        // that hideStub hid earlier.
        stub?.makeVisible()
        val retrButton = requireView().findViewById<TextView>(R.id.errorRetryButton)
        if (showRetry) {
            retrButton.makeVisible()
        } else {
            retrButton.makeGone()
        }
        val errorIconView = requireView().findViewById<ImageView>(R.id.errorIcon)
        errorIconView.setImageResource(iconRes)
        // Starts any Animatable icon. The branch below only adds looping for
        // animated vector drawables.
        when (val errorIconDrawable = errorIconView.drawable) {
            is Animatable -> {
                errorIconDrawable.start()
            }
        }
        when (val errorIconDrawable = errorIconView.drawable) {
            is AnimatedVectorDrawableCompat, is AnimatedVectorDrawable -> {
                // Restart the animation each time it ends so it keeps looping
                AnimatedVectorDrawableCompat.registerAnimationCallback(errorIconDrawable, object :
                    AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        when (drawable) {
                            is Animatable -> {
                                // Posts the restart through the icon view; once the fragment's
                                // view is gone, view is null and the looping stops.
                                view?.findViewById<ImageView>(R.id.errorIcon)?.post {
                                    drawable.start()
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    override fun hideStub() {
        // Does nothing when the placeholder was never inflated or the fragment is detached.
        activity?.findViewById<View>(R.id.errorContainer)?.makeGone()
    }

    override fun showCardDeleted(id: String) {
        // Opens the delete confirmation for this id as a child fragment, so the sheet is tied to
        // this fragment's lifecycle.
        DeletePaymentCardDialog.newInstance(id)
            .show(childFragmentManager, "delete_payment_card")
    }

    companion object {

        fun newInstance(): PaymentCardListFragment =
            PaymentCardListFragment()
    }
}
