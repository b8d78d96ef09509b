/*
 * Lets Moxy create and inject OnlineCallDialog's presenter: providePresenter asks the dialog for a
 * new instance, and bind stores whatever presenter Moxy passes into the dialog's field.
 */
package ru.pelnorel.android.app.ui.call.online

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.call.online.OnlineCallPresenter

/**
 * Moxy binder: it creates the dialog's presenter via providePresenter and assigns it to the presenter field.
 */
class `OnlineCallDialog$$PresentersBinder` : PresenterBinder<OnlineCallDialog>() {

    inner class PresenterFieldBinding : PresenterField<OnlineCallDialog>("presenter", null, OnlineCallPresenter::class.java) {
        override fun bind(target: OnlineCallDialog, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException for any presenter that is not an
            // OnlineCallPresenter.
            target.presenter = presenter as OnlineCallPresenter
        }

        override fun providePresenter(delegated: OnlineCallDialog): MvpPresenter<*> = delegated.providePresenter()
    }

    /**
     * Moxy iterates this one-element list to create and bind presenters.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in OnlineCallDialog>> =
        ArrayList<PresenterField<in OnlineCallDialog>>(1).apply { add(PresenterFieldBinding()) }
}
