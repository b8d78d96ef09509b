/*
 * Connects PasswordResetFragment's presenter field to Moxy through one binding whose overrides
 * hand off to helpers. providePresenter goes through createPresenter to the fragment's
 * providePresenter, and bind goes through setPresenter to the fragment's field.
 */
package ru.pelnorel.android.app.ui.login.password

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.login.password.PasswordResetPresenter

class `PasswordResetFragment$$PresentersBinder` : PresenterBinder<PasswordResetFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PasswordResetFragment>> {
        val list = ArrayList<PresenterField<in PasswordResetFragment>>(1)
        list.add(PresenterFieldBinder())
        return list
    }

    inner class PresenterFieldBinder : PresenterField<PasswordResetFragment>("presenter", null,
            PasswordResetPresenter::class.java) {

        override fun bind(target: PasswordResetFragment, presenter: MvpPresenter<*>) {
            // The presenter is cast here and again in setPresenter; either cast throws
            // ClassCastException for another presenter class.
            setPresenter(target, presenter as PasswordResetPresenter)
        }

        override fun providePresenter(target: PasswordResetFragment): MvpPresenter<*> {
            return createPresenter(target)
        }

        fun setPresenter(target: PasswordResetFragment, presenter: MvpPresenter<*>) {
            // Throws ClassCastException if Moxy hands over a presenter of another type.
            target.presenter = presenter as PasswordResetPresenter
        }

        /**
         * This createPresenter is a helper on the binding, not a method of the fragment; it only
         * calls the fragment's providePresenter.
         */
        fun createPresenter(targetObject: PasswordResetFragment): MvpPresenter<*> {
            return targetObject.providePresenter()
        }
    }
}
