/*
 * Connects EnterPromoDialog to the Moxy library. getPresenterFields returns a single field
 * descriptor, through which Moxy obtains a PromoPresenter from the dialog's createPresenter and
 * then writes it back into the dialog's presenter property.
 */
package ru.pelnorel.android.app.ui.buyflow.rate.promo

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.buyflow.rate.promo.PromoPresenter

class `EnterPromoDialog$$PresentersBinder` : PresenterBinder<EnterPromoDialog>() {

    override fun getPresenterFields(): MutableList<PresenterField<in EnterPromoDialog>> =
        mutableListOf(PromoPresenterField())

    inner class PromoPresenterField :
        PresenterField<EnterPromoDialog>(
            "presenter",
            null,
            PromoPresenter::class.java
        ) {

        override fun bind(target: EnterPromoDialog, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes a presenter of any other type.
            target.presenter = presenter as PromoPresenter
        }

        override fun providePresenter(delegateTag: EnterPromoDialog): MvpPresenter<*> =
            delegateTag.createPresenter()
    }
}
