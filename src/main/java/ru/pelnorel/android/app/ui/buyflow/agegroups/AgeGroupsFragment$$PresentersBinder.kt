/*
 * Connects AgeGroupsFragment to its presenter for Moxy. getPresenterFields returns a single field
 * binding for the "presenter" property. providePresenter gets the instance by calling the
 * fragment's createPresenter, and bind casts it to AgeGroupsPresenter and stores it in the
 * fragment's lateinit field. If bind receives a presenter of any other type, the cast throws a
 * ClassCastException.
 */
package ru.pelnorel.android.app.ui.buyflow.agegroups

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.buyflow.agegroups.AgeGroupsPresenter

class `AgeGroupsFragment$$PresentersBinder` : PresenterBinder<AgeGroupsFragment>() {

    inner class PresenterFieldBinding : PresenterField<AgeGroupsFragment>("presenter", null, AgeGroupsPresenter::class.java) {
        override fun bind(target: AgeGroupsFragment, presenter: MvpPresenter<*>) {
            bindPresenter(target, presenter)
        }

        override fun providePresenter(delegated: AgeGroupsFragment): MvpPresenter<*> {
            return fetchPresenter(delegated)
        }

        fun bindPresenter(target: AgeGroupsFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as AgeGroupsPresenter
        }

        fun fetchPresenter(target: AgeGroupsFragment): MvpPresenter<*> {
            return target.createPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in AgeGroupsFragment>> {
        val list = ArrayList<PresenterField<in AgeGroupsFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }
}
