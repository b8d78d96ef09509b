/*
 * Connects the price-change fragment to its presenter for Moxy. It exposes one presenter field.
 * providePresenter builds the presenter by calling the fragment's createPresenter, and bind writes
 * the result into the fragment's lateinit presenter property.
 */
package ru.pelnorel.android.app.ui.buyflow.pricechange

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.buyflow.pricechange.PriceChangePresenter

class `PriceChangeFragment$$PresentersBinder` : PresenterBinder<PriceChangeFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PriceChangeFragment>> {
        // The capacity is 1 because the fragment has exactly one presenter field.
        val fields = ArrayList<PresenterField<in PriceChangeFragment>>(1)
        fields.add(PriceChangePresenterField())
        return fields
    }

    /**
     * The field is declared over Any, so both overrides cast the target back to the fragment.
     */
    inner class PriceChangePresenterField :
            PresenterField<Any>("presenter", null, PriceChangePresenter::class.java) {

        override fun bind(target: Any, presenter: MvpPresenter<*>) {
            setPresenter(target as PriceChangeFragment, presenter)
        }

        override fun providePresenter(target: Any): MvpPresenter<*> {
            return getPresenterFrom(target as PriceChangeFragment)
        }

        fun setPresenter(target: PriceChangeFragment, presenter: MvpPresenter<*>) {
            // Throws ClassCastException if Moxy hands over a presenter of any other class.
            target.presenter = presenter as PriceChangePresenter
        }

        fun getPresenterFrom(target: PriceChangeFragment): MvpPresenter<*> = target.createPresenter()
    }
}
