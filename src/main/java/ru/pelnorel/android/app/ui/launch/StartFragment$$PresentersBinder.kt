/*
 * Supplies Moxy with the single presenter field of StartFragment. When Moxy needs a presenter, the
 * binding asks the fragment's createPresenter for one, and it writes the presenter Moxy hands back
 * into the fragment's presenter property.
 */
package ru.pelnorel.android.app.ui.launch

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.lauch.StartPresenter

class `StartFragment$$PresentersBinder` : PresenterBinder<StartFragment>() {
    inner class PresenterFieldBinding : PresenterField<StartFragment>(
        "presenter",
        null,
        StartPresenter::class.java
    ) {
        override fun bind(target: StartFragment, presenter: MvpPresenter<*>) {
            setPresenter(target, presenter)
        }

        override fun providePresenter(target: StartFragment): MvpPresenter<*> {
            return getPresenter(target)
        }

        fun setPresenter(t: StartFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes a presenter that is not a
            // StartPresenter.
            t.presenter = presenter as StartPresenter
        }

        fun getPresenter(target: StartFragment): MvpPresenter<*> {
            return target.createPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in StartFragment>> {
        return arrayListOf<PresenterField<in StartFragment>>(
            PresenterFieldBinding()
        )
    }
}
