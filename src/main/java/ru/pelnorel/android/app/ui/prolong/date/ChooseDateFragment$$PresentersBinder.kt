/*
 * Binds the presenter of ChooseDateFragment for Moxy. It reports a single field named presenter
 * with no tag, has the fragment's createPresenter build the instance, and assigns that instance
 * back to the fragment's presenter property.
 */
package ru.pelnorel.android.app.ui.prolong.date

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.prolong.date.ChooseDatePresenter

/**
 * Supplies Moxy with the presenter field of [ChooseDateFragment].
 */
class `ChooseDateFragment$$PresentersBinder` : PresenterBinder<ChooseDateFragment>() {

    override fun getPresenterFields(): List<PresenterField<in ChooseDateFragment>> {
        return ArrayList<PresenterField<in ChooseDateFragment>>(1).also {
            it += ChooseDatePresenterField()
        }
    }

    inner class ChooseDatePresenterField :
        PresenterField<ChooseDateFragment>("presenter", null, ChooseDatePresenter::class.java) {
        override fun bind(target: ChooseDateFragment, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy handing back an instance of the ChooseDatePresenter class
            // declared for this field.
            target.presenter = presenter as ChooseDatePresenter
        }

        override fun providePresenter(target: ChooseDateFragment): MvpPresenter<*> {
            return target.createPresenter()
        }
    }
}
