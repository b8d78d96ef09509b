/*
 * Moxy presenter binder for PaymentInternalFragment that exposes a single presenter field. Moxy
 * gets the presenter from the fragment's own createPresenter method through providePresenter, and
 * then writes it back into the fragment's presenter property through bind.
 */
package ru.pelnorel.android.app.ui.buyflow.payment.internal

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.buyflow.payment.internal.PaymentInternalPresenter

open class `PaymentInternalFragment$$PresentersBinder`(
) : PresenterBinder<PaymentInternalFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PaymentInternalFragment>?> {
        return mutableListOf(PresenterFieldBinder())
    }

    open inner class PresenterFieldBinder : PresenterField<PaymentInternalFragment>("presenter", null, PaymentInternalPresenter::class.java) {

        override fun bind(target: PaymentInternalFragment, presenter: MvpPresenter<*>) {
              bindPresenter(target, presenter)
        }

        override fun providePresenter(delegated: PaymentInternalFragment): MvpPresenter<*> {
           return createPresenter(delegated)
        }

        fun bindPresenter(thisFragment: PaymentInternalFragment, presenter: MvpPresenter<*>){
            // The cast assumes Moxy hands back the PaymentInternalPresenter that providePresenter
            // created; any other type throws ClassCastException.
            thisFragment.presenter = (presenter as PaymentInternalPresenter)
        }

        fun createPresenter(thisFragment: PaymentInternalFragment): MvpPresenter<*>{
            return thisFragment.createPresenter()
        }

    }
}
