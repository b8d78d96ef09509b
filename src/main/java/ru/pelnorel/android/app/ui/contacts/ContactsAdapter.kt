/*
 * Creates a ContactViewHolder for each row view, all sharing one click listener.
 */
package ru.pelnorel.android.app.ui.contacts

import android.view.View

internal class ContactsAdapter(
        items: List<com.d.a.a_2>,
        private val clickListener: ContactClickListener
) : com.d.a.b_2(items) {

    override fun a(view: View, viewType: Int) =
            ContactViewHolder(view, clickListener)

}
