/*
 * Registers ContactsListDialog's only presenter field with Moxy, which gets a new
 * ContactsListPresenter from the dialog's providePresenter when it needs one and passes it to
 * bind.
 */
package ru.pelnorel.android.app.ui.contacts

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.contacts.ContactsListPresenter

class `ContactsListDialog$$PresentersBinder` : PresenterBinder<ContactsListDialog>() {

    /**
     * listOf gives a read-only list with one binding, and the return type is inferred from it.
     */
    override fun getPresenterFields() = listOf(
            ContactsPresenterField()
    )


    // presenter inner classes ------------------------------------------------

    inner class ContactsPresenterField : PresenterField<ContactsListDialog>(
            "presenter",
            null,
            ContactsListPresenter::class.java
    ) {
        override fun bind(
                targetObject: ContactsListDialog,
                presenter: MvpPresenter<*>
        ) {
            // The cast holds because the field declares ContactsListPresenter as its presenter
            // class.
            targetObject.presenter = presenter as ContactsListPresenter
        }

        // The return type is inferred from the dialog's providePresenter.
        override fun providePresenter(delegated: ContactsListDialog) =
                delegated.providePresenter()
    }

}
