/*
 * Shows the payment step: a promo code row, a divider and a list of payment methods, with a
 * progress bar that takes their place while loading. The presenter drives the screen through
 * ProlongPaymentView, switching the loading state, building or refreshing the list and updating
 * the promo row. Taps on payment rows go to presenter.selectPaymentMethod, and agreement links
 * open through the base class's openWeb. showPaymentMethods has to run before notifyItemChanged,
 * because it creates the adapter that call refreshes.
 */
package ru.pelnorel.android.app.ui.prolong.pay

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.d.a.a_2

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.presentation.prolong.pay.ProlongPaymentPresenter
import ru.pelnorel.android.app.presentation.prolong.pay.ProlongPaymentView
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.personaldata.AgreementClickListener
import ru.pelnorel.android.app.ui.buyflow.rate.promo.EnterPromoDialog

class ProlongPaymentFragment : BaseFragment(), ProlongPaymentView {

    override val layoutId: Int = R.layout.f_prolong_payment

    @InjectPresenter
    lateinit var presenter: ProlongPaymentPresenter

    /**
     * Each time Moxy asks for a presenter, this builds a new component from the injector
     * singleton.
     */
    @ProvidePresenter
    fun createPresenter(): ProlongPaymentPresenter = AndroidInjector.getInstance()
        .createProlongPaymentComponent()
        .getPresenter()

    /**
     * Created in showPaymentMethods. Calling notifyItemChanged before that throws for an
     * uninitialized lateinit.
     */
    private lateinit var adapter: PaymentMethodsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.enterPromoContainer).setOnClickListener { v -> onEnterPromoClicked(v) }
        requireView().findViewById<ImageView>(R.id.clearPromoCode).setOnClickListener { v -> onClearPromoClicked(v) }
    }

    private fun onEnterPromoClicked(view: View) {
        presenter.showAddCard()
    }

    private fun onClearPromoClicked(view: View) {
        presenter.pay()
    }

    /**
     * Loading and content never show together. The progress bar is visible only while the promo
     * row, divider and list are gone, and the reverse holds once loading ends.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<ProgressBar>(R.id.progress).makeVisible()
            requireView().findViewById<LinearLayout>(R.id.enterPromoContainer).makeGone()
            requireView().findViewById<View>(R.id.divider).makeGone()
            requireView().findViewById<RecyclerView>(R.id.paymentMethods).makeGone()
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress).makeGone()
            requireView().findViewById<LinearLayout>(R.id.enterPromoContainer).makeVisible()
            requireView().findViewById<View>(R.id.divider).makeVisible()
            requireView().findViewById<RecyclerView>(R.id.paymentMethods).makeVisible()
        }
    }

    override fun showPaymentMethods(methods: List<a_2>) {
        // Each call builds a fresh adapter and listeners, so the list is replaced rather than
        // merged.
        adapter = PaymentMethodsAdapter(methods, object : PaymentMethodClickListener {
            override fun onPaymentMethodClick(card: PaymentCard?, paymentMethod: CardSource) {
                // The fragment keeps no selection itself; it passes the card, which may be null,
                // and its source straight to the presenter.
                presenter.selectPaymentMethod(card, paymentMethod)
            }
        }, createAgreementListener())
        requireView().findViewById<RecyclerView>(R.id.paymentMethods).adapter = adapter
    }

    override fun notifyItemChanged(selectedItem: Int) {
        // Redraws only the single row at this adapter position.
        adapter.refreshItem(selectedItem)
    }

    override fun showAddCard() {
        val dialog = EnterPromoDialog()
        // With cancelable off, neither back nor a tap outside closes the dialog; only a dismissal
        // from code does.
        dialog.isCancelable = false
        // Added to the child fragment manager, so the dialog belongs to this fragment rather than
        // to the activity.
        dialog.show(childFragmentManager, "DIALOG")
    }

    override fun showPromoCode(promoCode: String) {
        // Only an empty string shows the placeholder row. Any other text, even spaces, is shown as
        // a code with the clear button visible.
        if (promoCode.isEmpty()) {
            showEmptyPromo()
        } else {
            showPromo(promoCode)
        }
    }

    private fun showEmptyPromo() {
        requireView().findViewById<ImageView>(R.id.promoImage).setImageResource(R.drawable.ic_promo_dark_24)
        // INVISIBLE keeps the button's space, so the row does not shift when a code later appears.
        requireView().findViewById<ImageView>(R.id.clearPromoCode).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.promoText).text = getString(R.string.tariffs_title_promo_code)
        TextViewCompat.setTextAppearance(requireView().findViewById(R.id.promoText), R.style.AgeGroupDescription)
    }

    private fun showPromo(promoCode: String) {
        requireView().findViewById<ImageView>(R.id.clearPromoCode).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.promoImage).setImageResource(R.drawable.ic_promo_blue_24)
        requireView().findViewById<TextView>(R.id.promoText).text = promoCode
        TextViewCompat.setTextAppearance(requireView().findViewById(R.id.promoText), R.style.OptionExpanded)
    }

    private fun createAgreementListener(): AgreementClickListener {
        return object : AgreementClickListener {
            override fun onAgreementClick(url: String) {
                openWeb(url)
            }
        }
    }

    companion object {

        fun newInstance(): ProlongPaymentFragment {
            return ProlongPaymentFragment()
        }
    }
}
