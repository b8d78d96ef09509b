/*
 * Connects TravellersListFragment to Moxy through one presenter field. When Moxy has no presenter
 * stored, it calls the fragment's createPresenter. Then it writes the stored or new instance into
 * the fragment's presenter property.
 */
package ru.pelnorel.android.app.ui.travellers.list

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.travellers.list.TravellersListPresenter

/**
 * Moxy binder: it creates the fragment's presenter via createPresenter and assigns it to the presenter field.
 */
class `TravellersListFragment$$PresentersBinder` : PresenterBinder<TravellersListFragment>() {

    /**
     * Describes the single field, which is typed to TravellersListPresenter.
     */
    inner class PresenterFieldBinding : PresenterField<TravellersListFragment>("presenter", null, TravellersListPresenter::class.java) {
        override fun bind(target: TravellersListFragment, presenter: MvpPresenter<*>) {
            // The cast is safe here because createPresenter below produced the instance. The
            // presenter property must be visible and mutable.
            target.presenter = presenter as TravellersListPresenter
        }

        override fun providePresenter(delegated: TravellersListFragment): MvpPresenter<*> = delegated.createPresenter()
    }

    /**
     * The list of one binding means the fragment has a single Moxy-managed presenter.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in TravellersListFragment>> =
        ArrayList<PresenterField<in TravellersListFragment>>(1).apply { add(PresenterFieldBinding()) }
}
