/*
 * Binds one PaymentMethodItem to a list row. It sets a click handler that passes the item's item
 * and paymentMethod to the listener, shows the title, picks a payment icon, and marks the row as
 * selected or not.
 */
package ru.pelnorel.android.app.ui.prolong.pay

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.domain.buyflow.payment.NewCard
import ru.pelnorel.android.app.presentation.paymentcards.CardType
import ru.pelnorel.android.app.presentation.prolong.pay.PaymentMethodItem

class PaymentCardViewHolder(view: View, private val methodClickListener: PaymentMethodClickListener) :
    c_2<PaymentMethodItem>(view) {

    override fun a(item: PaymentMethodItem) {
        super.a(item)

        // The handler is replaced on every bind, so a reused row reports the item it was bound to
        // most recently.
        itemView.setOnClickListener { methodClickListener.onPaymentMethodClick(item.item, item.paymentMethod) }

        itemView.findViewById<TextView>(R.id.title).text = item.title

        // The order of the branches decides the icon. GPAY wins over everything, and a NewCard
        // gets the "new" icon whatever its cardType. For example, a NewCard with cardType VISA
        // shows ic_payment_new. When nothing matches, the result is null and setImageResource is
        // skipped, so the ImageView keeps the drawable it already had.
        when {
            item.cardType == CardType.GPAY -> R.drawable.ic_payment_google
            item.paymentMethod is NewCard -> R.drawable.ic_payment_new
            item.cardType == CardType.VISA -> R.drawable.ic_payment_visa
            item.cardType == CardType.MC -> R.drawable.ic_payment_mc
            item.cardType == CardType.MIR -> R.drawable.ic_payment_mir
            item.cardType == CardType.UNION -> R.drawable.ic_payment_union
            item.cardType == CardType.JCB -> R.drawable.stripe_ic_jcb
            item.cardType == CardType.AMERICAN_EXPRESS -> R.drawable.ic_payment_amex
            else -> null
        }?.let { itemView.findViewById<ImageView>(R.id.paymentIcon).setImageResource(it) }

        // The selected state is set on the isSelectView child, not on the row itself.
        itemView.findViewById<View>(R.id.isSelectView).isSelected = item.selected
    }
}
