/*
 * Wires the two taps of the plain auth card, the hide icon and the enter area, to the shared
 * AuthListener; the class sets no item data.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.nonauth.AuthScreen

class AuthViewHolder(
    view: View,
    private val listener: AuthListener
) : c_2<AuthScreen>(view) {

    init {
        // Both views are looked up and wired once in init, so the handlers stay on this holder for
        // its whole life.
        itemView.findViewById<ImageView>(R.id.hideAuthItem).setOnClickListener(::onHideClicked)
        itemView.findViewById<FrameLayout>(R.id.enterContainer).setOnClickListener(::onEnterClicked)
    }

    private fun onHideClicked(view: View) {
        listener.onHideClick()
        // Making the icon unclickable blocks further hide callbacks from it, and nothing in this
        // class sets it back to clickable.
        itemView.findViewById<ImageView>(R.id.hideAuthItem).isClickable = false
    }

    private fun onEnterClicked(view: View) {
        listener.onEnterClick()
    }
}
