/*
 * Binds one PaymentCardItem into a row. The row shows the brand text with the endsWith suffix, the
 * expiry date, a delete button that reports the card id, and a logo chosen by card type.
 */
package ru.pelnorel.android.app.ui.paymentcards

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.paymentcards.CardType
import ru.pelnorel.android.app.presentation.paymentcards.PaymentCardItem

class PaymentCardViewHolder(
    view: View,
    private val cardClickListener: CardDeleteListener
) :
    c_2<PaymentCardItem>(view) {

    override fun a(item: PaymentCardItem) {

        // For example, a card whose type string is Visa and whose endsWith is 4242 shows Visa
        // 4242.
        itemView.findViewById<TextView>(R.id.cardBrand).text =
            itemView.context.getString(item.cardType.resId) + " " + item.endsWith
        itemView.findViewById<TextView>(R.id.cardExpirationDate).text = item.expDate
        // Set on every bind, replacing the previous listener, so a recycled row reports the id of
        // the card it now shows.
        itemView.findViewById<ImageView>(R.id.cardDeleteBtn).setOnClickListener {
            cardClickListener.onDeleteClick(item.id)
        }

        // Types without a mapping yield null and leave the logo view unchanged.
        val img: Int? = when (item.cardType) {
            CardType.VISA -> R.drawable.ic_payment_visa
            CardType.MIR -> R.drawable.ic_payment_mir
            CardType.MC -> R.drawable.ic_payment_mc
            CardType.GPAY -> R.drawable.ic_payment_google
            CardType.UNION -> R.drawable.ic_payment_union
            CardType.AMERICAN_EXPRESS -> R.drawable.ic_payment_amex
            CardType.JCB -> R.drawable.stripe_ic_jcb
            else -> null
        }
        img?.let { itemView.findViewById<AppCompatImageView>(R.id.cardLogo).setImageResource(it) }
    }

}
