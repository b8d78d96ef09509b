/*
 * Shows the available payment methods as a bottom sheet and returns the user's pick to the
 * presenter. The presenter comes from the injector's choose-payment component through the
 * moxyPresenter delegate. It pushes the list into showMethods, and a tap on a row sends the card
 * and its source back to the presenter before the sheet closes.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import moxy.ktx.moxyPresenter

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.presentation.buyflow.personaldata.payment.ChoosePaymentPresenter
import ru.pelnorel.android.app.presentation.buyflow.personaldata.payment.PaymentMethodsView
import ru.pelnorel.android.app.presentation.prolong.pay.PaymentMethodItem
import ru.pelnorel.android.app.system.MvpBottomSheetFragment
import ru.pelnorel.android.app.ui.buyflow.personaldata.AgreementClickListener
import ru.pelnorel.android.app.ui.prolong.pay.PaymentMethodClickListener
import ru.pelnorel.android.app.ui.prolong.pay.PaymentMethodsAdapter

class ChoosePaymentFragment : MvpBottomSheetFragment(), PaymentMethodsView {

    /**
     * Created lazily by the delegate, so the component is built only when the presenter is first
     * needed.
     */
    private val presenter by moxyPresenter {
        AndroidInjector.getInstance().createChoosePaymentComponent().presenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.d_choose_payment_method, container, false)
    }

    override fun showMethods(methods: List<PaymentMethodItem>) {
        // requireView throws if this runs before onCreateView or after the view is destroyed.
        requireView().findViewById<RecyclerView>(R.id.paymentMethods).apply {
            // Each call sets a fresh adapter, so a new list fully replaces the rows shown before.
            adapter = PaymentMethodsAdapter(methods, object : PaymentMethodClickListener{
                override fun onPaymentMethodClick(paymentCard: PaymentCard?, paymentMethod: CardSource) {
                    presenter.selectPaymentMethod(paymentCard, paymentMethod)
                    // The selection is handed to the presenter first, then the sheet closes;
                    // swapping the order would hand it over after the sheet is gone.
                    dismiss()
                }

            }, ErrorCallback())
        }
    }

    companion object {
        fun newInstance(): ChoosePaymentFragment {
            return ChoosePaymentFragment()
        }
    }

    // Uses the listener's default onAgreementClick implementation
    class ErrorCallback : AgreementClickListener
}
