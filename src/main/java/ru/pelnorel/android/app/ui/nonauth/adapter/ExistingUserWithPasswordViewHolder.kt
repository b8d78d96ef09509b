/*
 * Drives the card for an existing user with a password. Hide and enter taps are forwarded to
 * AuthListener from handlers set once in init. Binding an item only writes its description text.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.nonauth.ExistingUserWithPasswordScreen

class ExistingUserWithPasswordViewHolder(
    view: View,
    private val listener: AuthListener
) : c_2<ExistingUserWithPasswordScreen>(view) {

    init {
        itemView.findViewById<ImageView>(R.id.hideAuthItem).setOnClickListener(::onHideClicked)
        itemView.findViewById<FrameLayout>(R.id.enterContainer).setOnClickListener(::onEnterClicked)
    }

    private fun onHideClicked(view: View) {
        listener.onHideClick()
        // After the first hide tap the icon stops taking clicks, and this class never re-enables
        // it, so a reused holder keeps it disabled.
        itemView.findViewById<ImageView>(R.id.hideAuthItem).isClickable = false
    }

    private fun onEnterClicked(view: View) {
        listener.onEnterClick()
    }

    /**
     * The handlers from init do not depend on the bound item, so only the description changes
     * between binds.
     */
    override fun a(item: ExistingUserWithPasswordScreen) {
        super.a(item)
        itemView.findViewById<TextView>(R.id.descriptionAuthItem).text = item.description
    }
}
