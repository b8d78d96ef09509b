/*
 * A SupportListener whose every callback is empty, so contact, call, chat, phone and email taps
 * sent to it have no effect.
 */
package ru.pelnorel.android.app.ui.common

import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.ui.nonauth.adapter.SupportListener

class StubContactsCallbacks : SupportListener {
    override fun onOnlineCallClick() {}

    override fun onCallClick(contacts: List<InsuranceContact>) {}

    override fun onChatClick(policyNumber: String) {}

    override fun onPhoneClick(phone: String) {}

    override fun onEmailClick(email: String) {}
}
