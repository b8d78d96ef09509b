/*
 * Connects UnauthorizedDialog to Moxy. It reports one presenter field, named "presenter", of class
 * UnauthorizedPresenter, and obtains the instance by calling the dialog's createPresenter(). It
 * then writes the bound instance back into the dialog's presenter property, casting it to the
 * class declared for that field.
 */
package ru.pelnorel.android.app.ui.login

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.login.UnauthorizedPresenter

class `UnauthorizedDialog$$PresentersBinder` : PresenterBinder<UnauthorizedDialog>() {

    override fun getPresenterFields(): MutableList<out PresenterField<in UnauthorizedDialog>> =
        mutableListOf(PresenterFieldBinding())

    inner class PresenterFieldBinding :
        PresenterField<UnauthorizedDialog>("presenter", null, UnauthorizedPresenter::class.java) {
        override fun bind(target: UnauthorizedDialog, presenter: MvpPresenter<*>) =
            setPresenter(target, presenter)

        override fun providePresenter(target: UnauthorizedDialog): MvpPresenter<*> =
            obtainPresenter(target)

        fun setPresenter(target: UnauthorizedDialog, presenter: MvpPresenter<*>) {
            target.presenter = presenter as UnauthorizedPresenter
        }

        fun obtainPresenter(target: UnauthorizedDialog): MvpPresenter<*> = target.createPresenter()
    }
}
