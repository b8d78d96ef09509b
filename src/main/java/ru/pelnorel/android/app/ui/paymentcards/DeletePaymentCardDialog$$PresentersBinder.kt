/*
 * Connects DeletePaymentCardDialog to Moxy by hand. The binder reports a single presenter field,
 * which creates the presenter through the dialog's createPresenter method. The binder then hands
 * the presenter to bind, which stores it in the dialog's presenter property.
 */
package ru.pelnorel.android.app.ui.paymentcards

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.paymentcards.DeletePaymentCardPresenter

class `DeletePaymentCardDialog$$PresentersBinder` : moxy.PresenterBinder<DeletePaymentCardDialog>() {
    override fun getPresenterFields(): MutableList<PresenterField<in DeletePaymentCardDialog>> =
        mutableListOf(PresenterFieldBinder())


    internal class PresenterFieldBinder : PresenterField<Any>(
        "presenter",
        null,
        DeletePaymentCardPresenter::class.java
    ) {
        // Both casts throw ClassCastException if Moxy passes any other target or presenter type.
        override fun bind(target: Any, presenter: MvpPresenter<*>) {
            (target as DeletePaymentCardDialog).presenter = presenter as DeletePaymentCardPresenter
        }

        override fun providePresenter(target: Any): MvpPresenter<*> {
            return (target as DeletePaymentCardDialog).createPresenter()
        }
    }
}
