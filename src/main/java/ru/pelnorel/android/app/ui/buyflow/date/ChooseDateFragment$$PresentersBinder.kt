/*
 * Connects ChooseDateFragment's presenter field to Moxy: when Moxy needs a new presenter it calls
 * providePresenter, which defers to the fragment's createPresenter, and bind then stores the
 * result in the fragment.
 */
package ru.pelnorel.android.app.ui.buyflow.date

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.buyflow.date.ChooseDatePresenter

/**
 * Moxy binder: it creates the fragment's presenter via createPresenter and assigns it to the presenter field.
 */
class `ChooseDateFragment$$PresentersBinder` : PresenterBinder<ChooseDateFragment>() {

    inner class PresenterFieldBinding : PresenterField<ChooseDateFragment>("presenter", null, ChooseDatePresenter::class.java) {
        override fun bind(target: ChooseDateFragment, presenter: MvpPresenter<*>) {
            // Throws ClassCastException if the presenter is not a ChooseDatePresenter.
            target.presenter = presenter as ChooseDatePresenter
        }

        override fun providePresenter(delegated: ChooseDateFragment): MvpPresenter<*> = delegated.createPresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ChooseDateFragment>> =
        ArrayList<PresenterField<in ChooseDateFragment>>(1).apply { add(PresenterFieldBinding()) }
}
