/*
 * Moxy presenter binder for PersonalDataFragment with one presenter field. Moxy creates the
 * presenter by calling the fragment's createPresenter and then assigns it to the fragment's
 * presenter property through bind.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataPresenter

open class `PersonalDataFragment$$PresentersBinder`(
) : PresenterBinder<PersonalDataFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PersonalDataFragment>?> {
        return mutableListOf(PresenterFieldBinder())
    }

    open inner class PresenterFieldBinder : PresenterField<PersonalDataFragment>("presenter", null, PersonalDataPresenter::class.java) {

        override fun bind(target: PersonalDataFragment, presenter: MvpPresenter<*>) {
              bindPresenter(target, presenter)
        }

        override fun providePresenter(delegated: PersonalDataFragment): MvpPresenter<*> {
           return createPresenter(delegated)
        }

        fun bindPresenter(thisFragment: PersonalDataFragment, presenter: MvpPresenter<*>){
            // The cast expects the PersonalDataPresenter that createPresenter built; a presenter
            // of any other type throws ClassCastException.
            thisFragment.presenter = (presenter as PersonalDataPresenter)
        }

        fun createPresenter(thisFragment: PersonalDataFragment): MvpPresenter<*>{
            return thisFragment.createPresenter()
        }

    }
}
