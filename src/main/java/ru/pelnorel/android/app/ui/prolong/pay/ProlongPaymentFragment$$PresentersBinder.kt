/*
 * Binds the presenter of ProlongPaymentFragment for Moxy. It reports a single field named
 * presenter with no tag, lets the fragment's createPresenter build the instance, and assigns it
 * back to the fragment's presenter property.
 */
package ru.pelnorel.android.app.ui.prolong.pay

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.prolong.pay.ProlongPaymentPresenter

/**
 * Supplies Moxy with the presenter field of [ProlongPaymentFragment].
 */
class `ProlongPaymentFragment$$PresentersBinder` : PresenterBinder<ProlongPaymentFragment>() {

    override fun getPresenterFields(): List<PresenterField<in ProlongPaymentFragment>> {
        return ArrayList<PresenterField<in ProlongPaymentFragment>>(1).also {
            it += ProlongPaymentPresenterField()
        }
    }

    inner class ProlongPaymentPresenterField :
        PresenterField<ProlongPaymentFragment>("presenter", null, ProlongPaymentPresenter::class.java) {
        override fun bind(target: ProlongPaymentFragment, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy passing an instance of the ProlongPaymentPresenter class
            // declared for this field.
            target.presenter = presenter as ProlongPaymentPresenter
        }

        override fun providePresenter(target: ProlongPaymentFragment): MvpPresenter<*> {
            return target.createPresenter()
        }
    }
}
