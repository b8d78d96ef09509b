/*
 * Connects DeleteTravellerFragment to Moxy through one presenter field. When Moxy has no presenter
 * stored, it builds one with the fragment's createPresenter. Then it writes the stored or new
 * instance into the fragment's presenter property.
 */
package ru.pelnorel.android.app.ui.travellers.delete

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.travellers.delete.DeleteTravellerPresenter

/**
 * Moxy binder: it creates the fragment's presenter via createPresenter and assigns it to the presenter field.
 */
class `DeleteTravellerFragment$$PresentersBinder` : PresenterBinder<DeleteTravellerFragment>() {

    /**
     * Describes the single field, which is typed to DeleteTravellerPresenter.
     */
    inner class PresenterFieldBinding : PresenterField<DeleteTravellerFragment>("presenter", null, DeleteTravellerPresenter::class.java) {
        override fun bind(target: DeleteTravellerFragment, presenter: MvpPresenter<*>) {
            // The cast is sound because the instance comes from createPresenter below. The
            // fragment's presenter property has to be assignable from this class.
            target.presenter = presenter as DeleteTravellerPresenter
        }

        override fun providePresenter(delegated: DeleteTravellerFragment): MvpPresenter<*> = delegated.createPresenter()
    }

    /**
     * Only one binding is returned, so Moxy keeps exactly one presenter for this fragment.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in DeleteTravellerFragment>> =
        ArrayList<PresenterField<in DeleteTravellerFragment>>(1).apply { add(PresenterFieldBinding()) }
}
