/*
 * Connects RateFragment to its RatePresenter for Moxy. getPresenterFields returns a list holding
 * one field binder. That binder's providePresenter asks the fragment's createPresenter for a new
 * instance, and its bind writes the presenter Moxy supplies into the fragment's presenter
 * property.
 */
package ru.pelnorel.android.app.ui.buyflow.rate

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.pelnorel.android.app.presentation.buyflow.rate.RatePresenter

class `RateFragment$$PresentersBinder` : PresenterBinder<RateFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RateFragment>> {
        val presenterField = PresenterFieldBinder()
        return ArrayList<PresenterField<in RateFragment>>(1).apply { add(presenterField) }
    }

    inner class PresenterFieldBinder :
        PresenterField<RateFragment>(
            "presenter", null, RatePresenter::class.java
        ) {
        /**
         * Casts to RatePresenter before assigning, so a presenter of any other type fails with
         * ClassCastException.
         */
        override fun bind(rateFragment: RateFragment, presenter: MvpPresenter<*>) {
            setPresenter(rateFragment, presenter as RatePresenter)
        }

        override fun providePresenter(rateFragment: RateFragment): MvpPresenter<*> {
            return createPresenter(rateFragment)
        }

        fun setPresenter(
            rateFragment: RateFragment,
            presenter: RatePresenter
        ) {
            rateFragment.presenter = presenter
        }

        fun createPresenter(rateFragment: RateFragment): MvpPresenter<*> {
            return rateFragment.createPresenter()
        }
    }
}
