/*
 * Shows a temporary policy card. Binding fills four text fields from the item and loads the
 * country image through GlideAccessor. Taps go to TempPolicyListener, with the clear icon handled
 * apart from the rest of the card.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.GlideAccessor
import ru.pelnorel.android.app.presentation.nonauth.TempPolicyScreen

class TempPolicyViewHolder(
    view: View,
    tempPolicyClickListener: TempPolicyListener
) : c_2<TempPolicyScreen>(view) {

    private val listener: TempPolicyListener = tempPolicyClickListener

    init {
        // The clear icon has its own listener, so a tap on it consumes the click and reports only
        // onClearClick, not the card tap.
        itemView.findViewById<ImageView>(R.id.clearTempPolicy).setOnClickListener(::onClearClicked)
        // The card listener is set once here, and binding never replaces it.
        itemView.setOnClickListener(::onItemClicked)
    }

    private fun onClearClicked(view: View) {
        listener.onClearClick()
    }

    private fun onItemClicked(view: View) {
        listener.onTempPolicyClick()
    }

    /**
     * Every field is rewritten on each bind, so a reused holder shows nothing of the previous
     * item's text.
     */
    override fun a(item: TempPolicyScreen) {
        itemView.findViewById<TextView>(R.id.countries).text = item.countries
        itemView.findViewById<TextView>(R.id.dates).text = item.dates
        itemView.findViewById<TextView>(R.id.ageGroups).text = item.ageGroups
        itemView.findViewById<TextView>(R.id.price).text = item.price

        // The bg_search_card placeholder shows until imgUrl loads, and centerCrop scales the image
        // to fill the view, cropping the overflow.
        GlideAccessor.with(itemView)
            .load(item.imgUrl)
            .centerCrop()
            .placeholder(R.drawable.bg_search_card)
            .into(itemView.findViewById<ImageView>(R.id.countryImage))
    }
}
