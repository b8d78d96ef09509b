/*
 * Wires GratitudeListFragment's presenter field into Moxy: providePresenter leaves creation to the
 * fragment's createPresenter, and bind casts the presenter Moxy supplies and writes it to the
 * fragment.
 */
package ru.pelnorel.android.app.ui.gratitudes.list

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeListPresenter

/**
 * Moxy binder: it creates the fragment's presenter via createPresenter and assigns it to the presenter field.
 */
class `GratitudeListFragment$$PresentersBinder` : PresenterBinder<GratitudeListFragment>() {

    inner class PresenterFieldBinding : PresenterField<GratitudeListFragment>("presenter", null, GratitudeListPresenter::class.java) {
        override fun bind(target: GratitudeListFragment, presenter: MvpPresenter<*>) {
            // ClassCastException is thrown here if the supplied presenter is not a
            // GratitudeListPresenter.
            target.presenter = presenter as GratitudeListPresenter
        }

        override fun providePresenter(delegated: GratitudeListFragment): MvpPresenter<*> = delegated.createPresenter()
    }

    /**
     * A single-element list, since the fragment exposes one presenter field.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in GratitudeListFragment>> =
        ArrayList<PresenterField<in GratitudeListFragment>>(1).apply { add(PresenterFieldBinding()) }
}
