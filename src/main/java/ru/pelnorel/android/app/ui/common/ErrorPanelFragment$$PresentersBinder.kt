/*
 * Moxy binder for ErrorPanelFragment that declares one presenter field, named "presenter", of type
 * ErrorPanelPresenter. The library obtains the instance through providePresenter, which delegates
 * to the fragment's createPresenter, and then hands it to bind to store on the fragment.
 */
package ru.pelnorel.android.app.ui.common

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.common.ErrorPanelPresenter

class `ErrorPanelFragment$$PresentersBinder` : PresenterBinder<ErrorPanelFragment>() {

    override fun getPresenterFields(): List<PresenterField<in ErrorPanelFragment>> {
        val list = ArrayList<PresenterField<in ErrorPanelFragment>>(1)
        list.add(ErrorPanelPresenterBinding())
        return list
    }

    inner class ErrorPanelPresenterBinding : PresenterField<ErrorPanelFragment>(
        "presenter",
        null,
        ErrorPanelPresenter::class.java
    ) {

        override fun bind(target: ErrorPanelFragment, presenter: MvpPresenter<*>) {
            // The unchecked cast relies on the presenter having come from createPresenter, which
            // returns an ErrorPanelPresenter.
            target.presenter = presenter as ErrorPanelPresenter
        }

        override fun providePresenter(delegateTag: ErrorPanelFragment): MvpPresenter<*> {
            return delegateTag.createPresenter()
        }
    }
}
