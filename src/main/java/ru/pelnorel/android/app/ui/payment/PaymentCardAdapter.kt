/*
 * Returns a PaymentCardViewHolder from a for every view and type, for the PaymentIcon list passed
 * in by showCardIcons.
 */
package ru.pelnorel.android.app.ui.payment

import android.view.View

import com.d.a.b_2
import com.d.a.c_2

import ru.pelnorel.android.app.base.PaymentIcon

class PaymentCardAdapter(items: List<PaymentIcon>) : b_2(items) {

    override fun a(view: View, type: Int): c_2<PaymentIcon> {
        return PaymentCardViewHolder(view)
    }
}
