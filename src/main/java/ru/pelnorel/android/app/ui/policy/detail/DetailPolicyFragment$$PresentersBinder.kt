/*
 * Tells Moxy how to fill the fragment's single presenter field, tagged "presenter".
 * getPresenterFields hands over one binding. When a presenter is needed, it is built by the
 * fragment's own providePresenter method, and bind writes the resulting instance back into the
 * fragment.
 */
package ru.pelnorel.android.app.ui.policy.detail

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.policy.detail.DetailPolicyPresenter

class `DetailPolicyFragment$$PresentersBinder` : PresenterBinder<DetailPolicyFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in DetailPolicyFragment>> {
        val res: MutableList<PresenterField<in DetailPolicyFragment>> = ArrayList(1)
        res.add(PresenterFieldBinding())
        return res
    }

    inner class PresenterFieldBinding : PresenterField<DetailPolicyFragment>("presenter", null, DetailPolicyPresenter::class.java) {

        override fun bind(`object`: DetailPolicyFragment, presenter: MvpPresenter<*>) {
            setPresenter(`object`, presenter)
        }

        override fun providePresenter(`object`: DetailPolicyFragment): MvpPresenter<*> {
            return createPresenter(`object`)
        }

        fun setPresenter(`object`: DetailPolicyFragment, presenter: MvpPresenter<*>) {
            // The cast only succeeds because this binding declares DetailPolicyPresenter as the
            // field's presenter class.
            `object`.presenter = presenter as DetailPolicyPresenter
        }

        fun createPresenter(`object`: DetailPolicyFragment): MvpPresenter<*> {
            return `object`.providePresenter()
        }
    }
}
