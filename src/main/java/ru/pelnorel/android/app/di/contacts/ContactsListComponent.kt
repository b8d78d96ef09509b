/*
 * Contacts list subcomponent; its builder binds the contacts list, so the presenter receives the
 * list that was passed in when the component was built.
 */
package ru.pelnorel.android.app.di.contacts

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.presentation.contacts.ContactsListPresenter

@Subcomponent
interface ContactsListComponent {

    fun presenter(): ContactsListPresenter

    @Subcomponent.Builder
    interface Builder {

        @BindsInstance
        fun setContacts(contacts: List<InsuranceContact>): Builder

        fun build(): ContactsListComponent

    }

}
