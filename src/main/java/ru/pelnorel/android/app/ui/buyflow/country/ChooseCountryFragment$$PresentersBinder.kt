/*
 * Registers ChooseCountryFragment's one presenter field with Moxy: when Moxy needs a new instance
 * it calls providePresenter, and bind then writes the presenter it hands over into the fragment.
 */
package ru.pelnorel.android.app.ui.buyflow.country

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.buyflow.choosecountry.ChooseCountryPresenter

/**
 * Moxy binder: it creates the fragment's presenter via providePresenter and assigns it to the presenter field.
 */
class `ChooseCountryFragment$$PresentersBinder` : PresenterBinder<ChooseCountryFragment>() {

    inner class PresenterFieldBinding : PresenterField<ChooseCountryFragment>("presenter", null, ChooseCountryPresenter::class.java) {
        override fun bind(target: ChooseCountryFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException for a presenter of any other class.
            target.presenter = presenter as ChooseCountryPresenter
        }

        override fun providePresenter(delegated: ChooseCountryFragment): MvpPresenter<*> = delegated.providePresenter()
    }

    /**
     * Capacity 1 fits the single binding; Moxy walks this list to create and bind each presenter.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in ChooseCountryFragment>> =
        ArrayList<PresenterField<in ChooseCountryFragment>>(1).apply { add(PresenterFieldBinding()) }
}
