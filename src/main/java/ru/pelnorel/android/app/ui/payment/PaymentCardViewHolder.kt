/*
 * Shows one PaymentIcon by loading its iconRes with Glide into the item's paymentIcon ImageView,
 * with a cross-fade.
 */
package ru.pelnorel.android.app.ui.payment

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.d.a.c_2

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.base.PaymentIcon

class PaymentCardViewHolder(view: View) : c_2<PaymentIcon>(view) {

    override fun a(item: PaymentIcon) {
        // The base a is called with the item before the icon load starts.
        super.a(item)
        Glide.with(itemView.context)
                .load(item.iconRes)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemView.findViewById<ImageView>(R.id.paymentIcon))
    }
}
