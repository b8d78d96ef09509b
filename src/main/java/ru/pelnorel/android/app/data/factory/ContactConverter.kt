/*
 * Turns TextBlock records into InsuranceContact entities. Each block's type string picks a
 * ContactType, and its nested blocks become child contacts, so one call can convert a whole tree.
 */
package ru.pelnorel.android.app.data.factory

import javax.inject.Inject
import ru.pelnorel.android.app.data.model.TextBlock
import ru.pelnorel.android.app.entity.ContactType
import ru.pelnorel.android.app.entity.InsuranceContact

class ContactConverter @Inject constructor() {

    fun toContact(item: TextBlock): InsuranceContact {
        return InsuranceContact(
            toContactType(item.type),
            item.text,
            toContacts(item.contacts)
        )
    }

    fun toContacts(textBlocks: List<TextBlock>?): List<InsuranceContact> {
        // A null list gives an empty list, so callers never get null. Nesting is handled through
        // toContact, which calls back here for each block's own contacts.
        return textBlocks?.run {
            asSequence()
                .map {
                    toContact(it)
                }
                .toList()
        } ?: emptyList()
    }

    /**
     * Matching is exact and case-sensitive, so "Email" or a null type maps to UNKNOWN.
     */
    private fun toContactType(type: String?): ContactType {
        return when (type) {
            "phoneCall" -> ContactType.PHONE
            "call" -> ContactType.CALL
            "email" -> ContactType.EMAIL
            "onlineCall" -> ContactType.ONLINE_CALL
            "chat" -> ContactType.CHAT
            else -> ContactType.UNKNOWN
        }
    }
}
