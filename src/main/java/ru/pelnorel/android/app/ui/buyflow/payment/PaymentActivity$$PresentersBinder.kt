/*
 * Moxy presenter binder for PaymentActivity. It declares one presenter field. When Moxy needs the
 * presenter, it gets it from providePresenter, which calls the activity's providePaymentPresenter.
 * It then hands the instance to bind, which stores it in activity.presenter.
 */
package ru.pelnorel.android.app.ui.buyflow.payment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.buyflow.payment.PaymentPresenter

class `PaymentActivity$$PresentersBinder` : PresenterBinder<PaymentActivity>() {
    /**
     * Keyed by the tag "presenter" with a null presenter id, for the PaymentPresenter class.
     */
    inner class PaymentPresenterField : PresenterField<PaymentActivity>("presenter", null, PaymentPresenter::class.java) {
        override fun bind(activity: PaymentActivity, presenterObject: MvpPresenter<*>) {
            // The cast throws if Moxy supplies a presenter of any other type.
            activity.presenter = presenterObject as PaymentPresenter
        }

        override fun providePresenter( activity: PaymentActivity): MvpPresenter<*> {
            return activity.providePaymentPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in PaymentActivity>> {
        val result = ArrayList<PresenterField<in PaymentActivity>>(1)
        result.add(PaymentPresenterField())
        return result
    }

}
