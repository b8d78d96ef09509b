/*
 * Connects PaymentCardListFragment to Moxy by hand. The binder reports a single presenter field,
 * which creates the presenter through the fragment's createPresenter method. bind then stores that
 * presenter in the fragment's presenter property.
 */
package ru.pelnorel.android.app.ui.paymentcards

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.paymentcards.PaymentCardListPresenter

class `PaymentCardListFragment$$PresentersBinder` :
    moxy.PresenterBinder<PaymentCardListFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PaymentCardListFragment>> =
        mutableListOf(PresenterFieldBinder())


    internal class PresenterFieldBinder : PresenterField<Any>(
        "presenter",
        null,
        PaymentCardListPresenter::class.java
    ) {
        override fun bind(target: Any, presenter: MvpPresenter<*>) {
            (target as PaymentCardListFragment).presenter =
                presenter as PaymentCardListPresenter
        }

        // Delegates creation to the fragment; the cast in bind throws if a different presenter
        // type arrives.
        override fun providePresenter(target: Any): MvpPresenter<*> {
            return (target as PaymentCardListFragment).createPresenter()
        }
    }
}
