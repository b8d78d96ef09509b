/*
 * Fills the promo card row and keeps the bound promo code so that a tap can pass it on.
 */
package ru.pelnorel.android.app.ui.policy

import android.view.View
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.PromoCode
import ru.pelnorel.android.app.presentation.policy.DiscountItem

class PromoCodeViewHolder(view: View, clickListener: PoliciesListListener) : c_2<DiscountItem>(view) {
    private var promoCode: PromoCode? = null

    /**
     * Listeners are set only once. They read promoCode when tapped, so they follow whichever item
     * was bound last.
     */
    init {
        view.setOnClickListener { clickListener.onSearchClick() }
        // Does nothing until a bind has stored a non-null code.
        itemView.findViewById<TextView>(R.id.textPromoCode).setOnClickListener { promoCode?.let(clickListener::onPromoCodeClick) }
    }

    override fun a(item: DiscountItem) {
        super.a(item)
        promoCode = item.details
        itemView.findViewById<TextView>(R.id.textPromoCode).text = item.discount
        // A blank discount hides the text, which also removes its tap target.
        itemView.findViewById<TextView>(R.id.textPromoCode).visibility = if (item.discount.isBlank()) View.GONE else View.VISIBLE
    }
}
