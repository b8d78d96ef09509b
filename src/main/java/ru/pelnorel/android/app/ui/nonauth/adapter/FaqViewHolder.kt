/*
 * Makes the whole FAQ row clickable and forwards each tap to FaqListener; it binds no item data.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

import android.view.View
import com.d.a.c_2
import ru.pelnorel.android.app.presentation.nonauth.FaqScreen

class FaqViewHolder(
    view: View,
    faqClickListener: FaqListener
) : c_2<FaqScreen>(view) {

    private val listener: FaqListener = faqClickListener

    init {
        // The listener is set on the root view, so any tap on the row counts.
        view.setOnClickListener(::onClicked)
    }

    private fun onClicked(view: View) {
        listener.onFaqClick()
    }
}
