/*
 * Tells Moxy how to create and attach the PaymentPresenter held in the presenter field of
 * Payment3DSActivity. getPresenterFields returns a single binding. Moxy calls providePresenter to
 * get the instance from the activity's createPresenter, then calls bind to store it in the field.
 */
package ru.pelnorel.android.app.ui.buyflow.payment

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.buyflow.payment.PaymentPresenter

class `Payment3DSActivity$$PresentersBinder` : PresenterBinder<Payment3DSActivity>() {

    class PresenterFieldBinding : PresenterField<Payment3DSActivity>("presenter", null,
            PaymentPresenter::class.java) {
        override fun bind(target: Payment3DSActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes anything other than a
            // PaymentPresenter.
            target.presenter = presenter as PaymentPresenter
        }

        override fun providePresenter(delegated: Payment3DSActivity): MvpPresenter<*>? {
            return delegated.createPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in Payment3DSActivity>> {
        val presenters = ArrayList<PresenterField<in Payment3DSActivity>>(1)
        presenters.add(PresenterFieldBinding())
        return presenters
    }
}
