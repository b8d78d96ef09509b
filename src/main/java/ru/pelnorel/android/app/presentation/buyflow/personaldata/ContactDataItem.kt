/*
 * Wraps a Contacts value as a list item tied to the i_contact_data layout resource.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import com.d.a.a_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.Contacts

class ContactDataItem(val contacts: Contacts) : a_2(R.layout.i_contact_data)
