/*
 * Binds a ContactItem into a row, picking its label, icon and click action from contactType. Phone
 * rows show their title and pass it as the number on tap, and online-call rows call onCallClicked.
 * Every other type gets a no-op click. The icon is cleared when a type has none, so a reused row
 * doesn't keep an earlier icon.
 */
package ru.pelnorel.android.app.ui.contacts

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.ContactType
import ru.pelnorel.android.app.presentation.contacts.ContactItem

internal class ContactViewHolder(
        view: View,
        private val clickListener: ContactClickListener
) : com.d.a.c_2<ContactItem>(view) {

    override fun a(item: ContactItem) {
        super.a(item)
        itemView.findViewById<TextView>(R.id.title).text = labelFor(item)
        // A null from iconFor, for UNKNOWN or any other unmapped type, clears the drawable.
        iconFor(item.contactType)?.let {
            itemView.findViewById<ImageView>(R.id.icon).setImageResource(it)
        } ?: itemView.findViewById<ImageView>(R.id.icon).setImageDrawable(null)
        // A listener is set on every bind, even a no-op one, which replaces the listener left on a
        // reused row.
        itemView.setOnClickListener(clickActionFor(item))
    }


    private fun iconFor(type: ContactType) =
            when (type) {
                ContactType.PHONE -> R.drawable.ic_phone_24dp
                // CALL shares the phone icon but, unlike PHONE, gets no click action.
                ContactType.CALL -> R.drawable.ic_phone_24dp
                ContactType.EMAIL -> R.drawable.ic_mail
                ContactType.ONLINE_CALL -> R.drawable.ic_call_net
                ContactType.CHAT -> R.drawable.ic_chat_24dp
                else -> null
            }


    /**
     * Only PHONE and ONLINE_CALL do anything on a tap.
     */
    private fun clickActionFor(item: ContactItem) = when (item.contactType) {
        ContactType.PHONE -> { _: View -> clickListener.onPhoneClicked(item.title) }
        ContactType.ONLINE_CALL -> { _: View -> clickListener.onCallClicked() }
        else -> { _: View -> }
    }


    /**
     * This when has no else branch, so it must cover every ContactType; a new type needs a label
     * here.
     */
    private fun labelFor(item: ContactItem) = when (item.contactType) {
        ContactType.PHONE -> item.title
        ContactType.CALL -> itemView.context.getString(R.string.actions_call)
        ContactType.EMAIL -> itemView.context.getString(R.string.insurance_default_email_address)
        ContactType.ONLINE_CALL -> itemView.context.getString(R.string.actions_call_online)
        ContactType.CHAT -> itemView.context.getString(R.string.actions_chat)
        ContactType.UNKNOWN -> ""
    }
}
