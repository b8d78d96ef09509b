/*
 * Binds LaunchActivity's presenter field for Moxy: a new LaunchPresenter comes from the activity's
 * providePresenter, and bind puts the instance Moxy passes into the activity.
 */
package ru.pelnorel.android.app.ui.launch

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.lauch.LaunchPresenter

/**
 * Moxy binder: it creates the activity's presenter via providePresenter and assigns it to the presenter field.
 */
class `LaunchActivity$$PresentersBinder` : PresenterBinder<LaunchActivity>() {

    inner class PresenterFieldBinding : PresenterField<LaunchActivity>("presenter", null, LaunchPresenter::class.java) {
        override fun bind(target: LaunchActivity, presenter: MvpPresenter<*>) {
            // Throws ClassCastException for a presenter that is not a LaunchPresenter.
            target.presenter = presenter as LaunchPresenter
        }

        override fun providePresenter(delegated: LaunchActivity): MvpPresenter<*> = delegated.providePresenter()
    }

    /**
     * Moxy reads this one-binding list to know which presenter to create and bind.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in LaunchActivity>> =
        ArrayList<PresenterField<in LaunchActivity>>(1).apply { add(PresenterFieldBinding()) }
}
