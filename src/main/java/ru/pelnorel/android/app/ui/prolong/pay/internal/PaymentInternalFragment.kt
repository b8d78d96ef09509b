/*
 * A payment fragment that plugs PaymentInternalPresenter into BasePaymentFragment. newInstance
 * packs the publishable key and flow number into the fragment's arguments. createPresenter, marked
 * for Moxy by @ProvidePresenter, reads the flow back to build the presenter from an injector
 * component.
 */
package ru.pelnorel.android.app.ui.prolong.pay.internal

import androidx.core.os.bundleOf
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.base.PaymentView
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.PaymentInfo
import ru.pelnorel.android.app.presentation.prolong.pay.internal.PaymentInternalPresenter
import ru.pelnorel.android.app.ui.payment.BasePaymentFragment

/**
 * Фрагмент-обертка, отдающий [PaymentInternalPresenter] как [BasePaymentInternalPresenter]
 */
class PaymentInternalFragment : BasePaymentFragment<PaymentView, PaymentInternalPresenter>(), PaymentView {

    @InjectPresenter
    override lateinit var presenter: PaymentInternalPresenter

    /**
     * requireArguments throws if the fragment was made without arguments, so create it through
     * newInstance. The "key_flow" key here must match the one written there.
     */
    @ProvidePresenter
    fun createPresenter(): PaymentInternalPresenter =
        AndroidInjector.getInstance().createProlongPaymentInternalComponent(requireArguments().getInt("key_flow")).getPresenter()

    companion object {

        // With a null paymentInfo, the arguments hold an empty key and a flow of -1. That -1 is
        // then passed to createProlongPaymentInternalComponent.
        fun newInstance(paymentInfo: PaymentInfo?) = PaymentInternalFragment().apply {
            val publishableKey = paymentInfo?.publishableKey ?: ""
            arguments = bundleOf(
                "key_publishable_key" to publishableKey,
                "key_flow" to (paymentInfo?.flow ?: -1)
            )
        }
    }
}
