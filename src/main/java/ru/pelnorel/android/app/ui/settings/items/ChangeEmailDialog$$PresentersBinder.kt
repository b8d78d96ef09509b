/*
 * Connects ChangeEmailDialog to Moxy through a single presenter field. Moxy asks the dialog for a
 * new presenter when none is stored, and then hands the stored or new instance to the dialog.
 */
package ru.pelnorel.android.app.ui.settings.items

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.settings.email.ChangeEmailPresenter

/**
 * Moxy binder: it creates the dialog's presenter via providePresenter and assigns it to the presenter field.
 */
class `ChangeEmailDialog$$PresentersBinder` : PresenterBinder<ChangeEmailDialog>() {

    /**
     * Describes the dialog's one presenter field, whose presenter class is ChangeEmailPresenter.
     */
    inner class PresenterFieldBinding : PresenterField<ChangeEmailDialog>("presenter", null, ChangeEmailPresenter::class.java) {
        override fun bind(target: ChangeEmailDialog, presenter: MvpPresenter<*>) {
            // The cast holds because the presenter Moxy passes in is one that providePresenter
            // below produced. The presenter property must be visible and assignable from this
            // class.
            target.presenter = presenter as ChangeEmailPresenter
        }

        override fun providePresenter(delegated: ChangeEmailDialog): MvpPresenter<*> = delegated.providePresenter()
    }

    /**
     * The list always has exactly one entry, so Moxy manages one presenter for the dialog.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in ChangeEmailDialog>> =
        ArrayList<PresenterField<in ChangeEmailDialog>>(1).apply { add(PresenterFieldBinding()) }
}
