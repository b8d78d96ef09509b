/*
 * Hooks ResultFragment's presenter field into Moxy through one binding typed on Any. Its bind and
 * providePresenter cast the target to ResultFragment and hand off to typed helpers: one assigns
 * the presenter, the other asks the fragment's providePresenter for a new instance.
 */
package ru.pelnorel.android.app.ui.buyflow.result

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.buyflow.result.ResultPresenter

class `ResultFragment$$PresentersBinder` : PresenterBinder<ResultFragment>() {

    override fun getPresenterFields(): List<PresenterField<in ResultFragment>> {
        val presenterBindings = ArrayList<PresenterField<in ResultFragment>>(1)
        presenterBindings.add(PresenterFieldBinding())
        return presenterBindings
    }

    /**
     * This binder is typed for ResultFragment, so the casts to ResultFragment in bind and
     * providePresenter hold.
     */
    inner class PresenterFieldBinding : PresenterField<Any>("presenter", null, ResultPresenter::class.java) {

        override fun bind(delegated: Any, presenter: MvpPresenter<*>) {
            // A target that is not a ResultFragment fails this cast with ClassCastException.
            assignPresenter(delegated as ResultFragment, presenter)
        }

        override fun providePresenter(delegated: Any): MvpPresenter<*> {
            return providePresenterFor(delegated as ResultFragment)
        }

        fun assignPresenter(delegated: ResultFragment, presenter: MvpPresenter<*>) {
            // A presenter of another class fails here with ClassCastException.
            delegated.presenter = presenter as ResultPresenter
        }

        fun providePresenterFor(delegated: ResultFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }

    }

}
