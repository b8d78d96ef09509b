/*
 * Connects PaymentInternalFragment to its presenter for Moxy. The binder reports a single
 * presenter field named "presenter" of type PaymentInternalPresenter. When a presenter must be
 * made, providePresenter delegates to the fragment's createPresenter. bind hands a presenter back,
 * and setPresenter assigns it to the fragment's presenter property.
 */
package ru.pelnorel.android.app.ui.prolong.pay.internal

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.prolong.pay.internal.PaymentInternalPresenter

// Moxy finds this binder by its class name
@Suppress("UNCHECKED_CAST", "WARNINGS")
open class `PaymentInternalFragment$$PresentersBinder` :
    PresenterBinder<PaymentInternalFragment>() {

    /**
     * The list holds exactly one field, the one built by PaymentPresenterFieldBinder.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in PaymentInternalFragment>> =
        ArrayList<PresenterField<in PaymentInternalFragment>>(1).apply {
            add(PaymentPresenterFieldBinder())
        }

    open inner class PaymentPresenterFieldBinder :
        PresenterField<Any>("presenter", null, PaymentInternalPresenter::class.java) {
        override fun bind(target: Any, presenter: MvpPresenter<*>) {
            setPresenter(target as PaymentInternalFragment, presenter)
        }

        override fun providePresenter(target: Any): MvpPresenter<*> = createPresenter(target as PaymentInternalFragment)

        fun setPresenter(target: PaymentInternalFragment, presenter: MvpPresenter<*>) {
            // This unchecked cast throws ClassCastException if Moxy passes a presenter of another
            // type.
            target.presenter = presenter as PaymentInternalPresenter
        }

        fun createPresenter(target: PaymentInternalFragment): MvpPresenter<*> = target.createPresenter()
    }
}
