/*
 * Registers PoliciesListFragment's presenter field with Moxy, which gets a new presenter from the
 * fragment's providePresenter and then hands it to bind to be stored.
 */
package ru.pelnorel.android.app.ui.policy

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.policy.PoliciesListPresenter

/**
 * Moxy binder: it creates the fragment's presenter via providePresenter and assigns it to the presenter field.
 */
class `PoliciesListFragment$$PresentersBinder` : PresenterBinder<PoliciesListFragment>() {

    inner class PresenterFieldBinding : PresenterField<PoliciesListFragment>("presenter", null, PoliciesListPresenter::class.java) {
        override fun bind(target: PoliciesListFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException unless the presenter is a PoliciesListPresenter.
            target.presenter = presenter as PoliciesListPresenter
        }

        override fun providePresenter(delegated: PoliciesListFragment): MvpPresenter<*> = delegated.providePresenter()
    }

    /**
     * One binding in a list sized for one.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in PoliciesListFragment>> =
        ArrayList<PresenterField<in PoliciesListFragment>>(1).apply { add(PresenterFieldBinding()) }
}
