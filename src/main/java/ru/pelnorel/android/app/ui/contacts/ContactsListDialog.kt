/*
 * Bottom sheet listing insurance contacts. newInstance stores the list in the fragment arguments,
 * and providePresenter reads it back to build the presenter through the contacts component. The
 * presenter calls showContacts, and row taps go back to it as makeCall or startOnlineCall. It may
 * answer with showOnlineCall, which opens a separate dialog, or with hideCallDialog, which closes
 * this sheet.
 */
package ru.pelnorel.android.app.ui.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.presentation.contacts.ContactItem
import ru.pelnorel.android.app.presentation.contacts.ContactsListPresenter
import ru.pelnorel.android.app.presentation.contacts.ContactsListView
import ru.pelnorel.android.app.system.MvpBottomSheetFragment
import ru.pelnorel.android.app.ui.call.online.OnlineCallDialog

class ContactsListDialog : MvpBottomSheetFragment(), ContactsListView {

    @InjectPresenter
    lateinit var presenter: ContactsListPresenter


    @ProvidePresenter
    fun providePresenter(): ContactsListPresenter {
        // Reads the list that newInstance stored under ARGS_KEY_CONTACTS.
        val contacts = arguments?.getParcelableArrayList<InsuranceContact>(ARGS_KEY_CONTACTS) as List<InsuranceContact>
        // The contacts are passed to the component that supplies the presenter.
        return AndroidInjector.getInstance()
                .createContactsComponent(contacts)
                .presenter()
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.d_contacts, container, false)


    override fun showContacts(contacts: List<ContactItem>) {
        // Each call replaces the adapter. requireView means this must come after onCreateView.
        requireView().findViewById<RecyclerView>(R.id.contactsView).adapter = ContactsAdapter(contacts,
                object : ContactClickListener {
                    override fun onCallClicked() {
                        presenter.startOnlineCall()
                    }

                    override fun onPhoneClicked(phone: String) {
                        presenter.makeCall(phone)
                    }
                })
    }


    override fun showOnlineCall() {
        // Shown through parentFragmentManager, the manager that holds this sheet, not as a child
        // of it.
        OnlineCallDialog.newInstance().show(parentFragmentManager, "online_call_dialog")
    }

    override fun hideCallDialog() {
        // Closes this sheet.
        dismiss()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        private const val ARGS_KEY_CONTACTS = "contacts_args"

        fun newInstance(contacts: List<InsuranceContact>): ContactsListDialog {
            val fragment = ContactsListDialog()
            val args = Bundle()
            // Copied into an ArrayList because Bundle.putParcelableArrayList takes that type;
            // every item must be Parcelable.
            val arrayList = ArrayList<InsuranceContact>(contacts)
            args.putParcelableArrayList(ARGS_KEY_CONTACTS, arrayList)
            fragment.arguments = args
            return fragment
        }
    }
}
