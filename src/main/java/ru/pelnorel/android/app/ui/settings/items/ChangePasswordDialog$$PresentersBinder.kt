/*
 * Connects ChangePasswordDialog to Moxy through one presenter field. When Moxy has no presenter
 * stored, it calls the dialog's providePresenter. Then it writes the stored or new instance into
 * the dialog's presenter property.
 */
package ru.pelnorel.android.app.ui.settings.items

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.settings.password.ChangePasswordPresenter

/**
 * Moxy binder: it creates the dialog's presenter via providePresenter and assigns it to the presenter field.
 */
class `ChangePasswordDialog$$PresentersBinder` : PresenterBinder<ChangePasswordDialog>() {

    /**
     * Describes the single field that Moxy fills, which is typed to ChangePasswordPresenter.
     */
    inner class PresenterFieldBinding : PresenterField<ChangePasswordDialog>("presenter", null, ChangePasswordPresenter::class.java) {
        override fun bind(target: ChangePasswordDialog, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy passing in the presenter that providePresenter created. The
            // dialog's presenter property must be non-private and mutable.
            target.presenter = presenter as ChangePasswordPresenter
        }

        override fun providePresenter(delegated: ChangePasswordDialog): MvpPresenter<*> = delegated.providePresenter()
    }

    /**
     * A list of capacity one holds the only binding, so the dialog gets a single presenter.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in ChangePasswordDialog>> =
        ArrayList<PresenterField<in ChangePasswordDialog>>(1).apply { add(PresenterFieldBinding()) }
}
