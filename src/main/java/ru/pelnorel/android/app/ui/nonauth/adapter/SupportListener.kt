/*
 * Callbacks for the support card's contact rows; SupportViewHolder picks which one to call by the
 * contact's type.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

import ru.pelnorel.android.app.entity.InsuranceContact

interface SupportListener {
    fun onOnlineCallClick()
    fun onCallClick(contacts: List<InsuranceContact>)
    fun onChatClick(phone: String)
    fun onPhoneClick(title: String)
    fun onEmailClick(title: String)
}
