/*
 * Tells Moxy how to fill AboutFragment's presenter field. It declares one field binding, which
 * gets the presenter from the fragment's providePresenter and then assigns it to target.presenter.
 */
package ru.pelnorel.android.app.ui.about

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.about.AboutPresenter

/**
 * Moxy binder: it creates the fragment's presenter via providePresenter and assigns it to the presenter field.
 */
class `AboutFragment$$PresentersBinder` : PresenterBinder<AboutFragment>() {

    /**
     * The field name "presenter" and the AboutPresenter class describe the field this binding
     * fills.
     */
    inner class PresenterFieldBinding : PresenterField<AboutFragment>("presenter", null, AboutPresenter::class.java) {
        override fun bind(target: AboutFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy hands in a presenter of any other class.
            target.presenter = presenter as AboutPresenter
        }

        override fun providePresenter(delegated: AboutFragment): MvpPresenter<*> = delegated.providePresenter()
    }

    /**
     * The list holds one entry, because the fragment has a single presenter field.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in AboutFragment>> =
        ArrayList<PresenterField<in AboutFragment>>(1).apply { add(PresenterFieldBinding()) }
}
