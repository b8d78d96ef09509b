/*
 * Converts between SubscriptionType and ContactData by copying the id and description fields.
 * toContact and toContacts read stored records into models, and convert and toContactsData build
 * records from models, so both directions carry the same two fields.
 */
package ru.pelnorel.android.app.data.system.converter

import javax.inject.Inject
import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.data.model.SubscriptionType
import ru.pelnorel.android.app.data.system.entity.ContactData

class ContactMapper @Inject constructor() : Converter<SubscriptionType, ContactData> {

    fun toContact(item: ContactData): SubscriptionType {
        return SubscriptionType(item.id, item.description)
    }

    fun toContacts(items: List<ContactData>): List<SubscriptionType> = items.asSequence().map { toContact(it) }.toList()

    fun toContactsData(items: List<SubscriptionType>): List<ContactData> = items.asSequence().map { convert(it) }.toList()

    /**
     * The additional argument is not used. The result depends only on item, so every list element
     * maps on its own.
     */
    override fun convert(item: SubscriptionType, additional: Any?): ContactData {
        return ContactData(item.id, item.description)
    }

}
