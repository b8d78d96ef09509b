/*
 * Shows either a progress view or the payment method row, depending on whether the bound item's
 * title is blank. A filled item gets its title and a logo chosen from its card type. Any tap on
 * the row goes to PaymentMethodListener without passing the bound item.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PaymentMethodItem
import ru.pelnorel.android.app.presentation.paymentcards.CardType
import ru.pelnorel.android.app.system.makeInvisible
import ru.pelnorel.android.app.system.makeVisible

class PaymentMethodViewHolder(
    view: View,
    private val paymentMethodListener: PaymentMethodListener
) : c_2<PaymentMethodItem>(view) {


    private var boundItem: PaymentMethodItem? = null
    private val logoView: ImageView = itemView.findViewById(R.id.paymentLogo)
    private val titleView: TextView = itemView.findViewById(R.id.paymentTitle)
    private val containerView: View = itemView.findViewById(R.id.paymentContainer)
    private val progressView: View = itemView.findViewById(R.id.paymentMethodsProgress)

    init {
        containerView.setOnClickListener(::onContainerClicked)
    }

    private fun onContainerClicked(view: View) {
        paymentMethodListener.onPaymentMethodClicked()
    }

    override fun a(item: PaymentMethodItem) {
        // A blank title, whitespace only included, hides the row and shows progress, leaving the
        // previous title and logo in place.
        if (item.title.isBlank()) {
            containerView.makeInvisible()
            progressView.makeVisible()
        } else {
            containerView.makeVisible()
            progressView.makeInvisible()
            boundItem = item
            titleView.text = item.title
            // Card types without a listed case fall back to ic_payment_new.
            logoView.setImageResource(
                when (item.cardType) {
                    CardType.VISA -> R.drawable.ic_payment_visa
                    CardType.MC -> R.drawable.ic_payment_mc
                    CardType.MIR -> R.drawable.ic_payment_mir
                    CardType.GPAY -> R.drawable.ic_payment_google
                    CardType.UNION -> R.drawable.ic_payment_union
                    CardType.AMERICAN_EXPRESS -> R.drawable.ic_payment_amex
                    CardType.JCB -> R.drawable.stripe_ic_jcb
                    else -> R.drawable.ic_payment_new
                }
            )
        }
    }
}
