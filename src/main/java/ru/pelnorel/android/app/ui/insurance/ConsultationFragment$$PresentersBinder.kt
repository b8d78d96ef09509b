/*
 * Gives Moxy ConsultationFragment's one presenter field: the fragment's createPresenter builds the
 * presenter, and bind sets it on the fragment once Moxy has it.
 */
package ru.pelnorel.android.app.ui.insurance

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.insurance.ConsultationPresenter

/**
 * Moxy binder: it creates the fragment's presenter via createPresenter and assigns it to the presenter field.
 */
class `ConsultationFragment$$PresentersBinder` : PresenterBinder<ConsultationFragment>() {

    inner class PresenterFieldBinding : PresenterField<ConsultationFragment>("presenter", null, ConsultationPresenter::class.java) {
        override fun bind(target: ConsultationFragment, presenter: MvpPresenter<*>) {
            // Any presenter whose class is not ConsultationPresenter makes this cast throw.
            target.presenter = presenter as ConsultationPresenter
        }

        override fun providePresenter(delegated: ConsultationFragment): MvpPresenter<*> = delegated.createPresenter()
    }

    /**
     * The list holds exactly one binding, matching its capacity of 1.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in ConsultationFragment>> =
        ArrayList<PresenterField<in ConsultationFragment>>(1).apply { add(PresenterFieldBinding()) }
}
