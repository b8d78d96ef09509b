/*
 * List item pairing a contact's title and type, bound to the contact row layout.
 */
package ru.pelnorel.android.app.presentation.contacts

import com.d.a.a_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.ContactType

class ContactItem(val title: String, val contactType: ContactType) : a_2(R.layout.i_contact)
