/*
 * Gives Moxy the fragment's single presenter field, named "presenter" and typed
 * OnBoardingPresenter. When Moxy needs an instance, providePresenter delegates to the fragment's
 * createPresenter. Moxy then hands the result back through bind, which casts it and stores it in
 * target.presenter.
 */
package ru.pelnorel.android.app.ui.onboarding

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.onboarding.OnBoardingPresenter

// Generated code from Moxy Compiler
public class `OnBoardingFragment$$PresentersBinder` : PresenterBinder<OnBoardingFragment>() {
    override fun getPresenterFields(): List<PresenterField<in OnBoardingFragment>> {
        val fields: MutableList<PresenterField<in OnBoardingFragment>> = ArrayList(1)
        fields.add(PresenterFieldBinding())
        return fields
    }

    class PresenterFieldBinding : PresenterField<OnBoardingFragment>(
        "presenter",
        null,
        OnBoardingPresenter::class.java
    ) {
        override fun bind(target: OnBoardingFragment, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy passing back only an instance made for this field's class.
            setPresenter(target, presenter as OnBoardingPresenter)
        }

        override fun providePresenter(target: OnBoardingFragment): MvpPresenter<*> = makePresenter(target)

        private fun setPresenter(target: OnBoardingFragment, presenter: OnBoardingPresenter) {
            target.presenter = presenter
        }

        private fun makePresenter(target: OnBoardingFragment): OnBoardingPresenter = target.createPresenter()
    }
}
