/*
 * Drives the card for an existing user without a password: only the hide icon reports taps, and
 * binding writes the description text.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.nonauth.ExistingUserWithoutPasswordScreen

class ExistingUserWithoutPasswordViewHolder(
    view: View,
    private val listener: AuthListener
) : c_2<ExistingUserWithoutPasswordScreen>(view) {

    init {
        // No enter handler is attached, so this card never fires onEnterClick.
        itemView.findViewById<ImageView>(R.id.hideAuthItem).setOnClickListener(::onHideClicked)
    }

    private fun onHideClicked(view: View) {
        listener.onHideClick()
        // After one tap the icon stays unclickable for this holder.
        itemView.findViewById<ImageView>(R.id.hideAuthItem).isClickable = false
    }

    override fun a(item: ExistingUserWithoutPasswordScreen) {
        super.a(item)
        itemView.findViewById<TextView>(R.id.descriptionAuthItem).text = item.description
    }
}
