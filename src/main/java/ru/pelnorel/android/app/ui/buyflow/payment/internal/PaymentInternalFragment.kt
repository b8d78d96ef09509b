/*
 * Internal payment screen built on BasePaymentFragment. newInstance stores a publishable key and a
 * flow number in the arguments. createPresenter, which Moxy calls through the generated binder,
 * reads the flow back and builds the presenter from a DI component keyed by that flow.
 */
package ru.pelnorel.android.app.ui.buyflow.payment.internal

import androidx.core.os.bundleOf
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.base.PaymentView
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.PaymentInfo
import ru.pelnorel.android.app.presentation.buyflow.payment.internal.PaymentInternalPresenter
import ru.pelnorel.android.app.ui.payment.BasePaymentFragment

class PaymentInternalFragment : BasePaymentFragment<PaymentView, PaymentInternalPresenter>(), PaymentView {

    @InjectPresenter
    override lateinit var presenter: PaymentInternalPresenter

    companion object {
        fun newInstance(paymentInfo: PaymentInfo?): PaymentInternalFragment {
            val fragment = PaymentInternalFragment()
            // A null paymentInfo still produces valid arguments: an empty key and flow -1, so the
            // component is then created for flow -1.
            fragment.arguments = bundleOf(
                "key_publishable_key" to (paymentInfo?.publishableKey ?: ""),
                "key_flow" to (paymentInfo?.flow ?: -1)
            )
            return fragment
        }
    }

    @ProvidePresenter
    fun createPresenter():PaymentInternalPresenter{
        // requireArguments throws if the fragment was not built through newInstance; getInt falls
        // back to 0 when "key_flow" is absent.
        return AndroidInjector.getInstance()
            .createBuyPaymentInternalComponent(requireArguments().getInt("key_flow"))
            .presenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
