/*
 * Adapter for the payment list that picks a view holder by view type. The payment method layout
 * gets a card holder wired to the method listener, and every other type gets an agreement holder
 * wired to the agreement listener. refreshItem lets the fragment redraw one row.
 */
package ru.pelnorel.android.app.ui.prolong.pay

import android.view.View

import com.d.a.a_2
import com.d.a.b_2
import com.d.a.c_2

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.ui.buyflow.personaldata.AgreementClickListener
import ru.pelnorel.android.app.ui.buyflow.personaldata.AgreementViewHolder

class PaymentMethodsAdapter(
    items: List<a_2>,
    private val methodClickListener: PaymentMethodClickListener,
    private val agreementClickListener: AgreementClickListener
) : b_2(items) {
    override fun a(view: View, viewType: Int): c_2<out a_2> {
        return if (viewType == R.layout.i_payment_method) {
            PaymentCardViewHolder(view, methodClickListener)
        } else {
            AgreementViewHolder(view, agreementClickListener)
        }
    }

    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }
}
