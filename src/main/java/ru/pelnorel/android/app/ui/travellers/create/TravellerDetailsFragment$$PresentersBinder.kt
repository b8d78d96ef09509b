/*
 * Binds the fragment's presenter field for Moxy. getPresenterFields returns a single field
 * binding. Its providePresenter asks the fragment to build the presenter, and its bind casts the
 * result and stores it in the fragment's presenter property.
 */
package ru.pelnorel.android.app.ui.travellers.create

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.travellers.create.TravellerDetailsPresenter

class `TravellerDetailsFragment$$PresentersBinder` : PresenterBinder<TravellerDetailsFragment>() {

    inner class PresenterFieldBinding : PresenterField<TravellerDetailsFragment>("presenter", null, TravellerDetailsPresenter::class.java) {

        override fun bind(target: TravellerDetailsFragment, presenter: MvpPresenter<*>) {
            setPresenter(target, presenter)
        }

        override fun providePresenter(delegate: TravellerDetailsFragment): MvpPresenter<*> {
            return createPresenter(delegate)
        }

        fun setPresenter(target: TravellerDetailsFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the supplied presenter is not a
            // TravellerDetailsPresenter.
            target.presenter = presenter as TravellerDetailsPresenter
        }

        fun createPresenter(delegated: TravellerDetailsFragment): MvpPresenter<*> {
            // Delegates to the fragment's @ProvidePresenter method, so construction and its
            // arguments stay in the fragment.
            return delegated.providePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in TravellerDetailsFragment>> {
        val fields = ArrayList<PresenterField<in TravellerDetailsFragment>>(1)
        fields.add(PresenterFieldBinding())
        return fields
    }
}
