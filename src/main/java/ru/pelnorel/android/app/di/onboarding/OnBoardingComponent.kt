/*
 * Dagger subcomponent that supplies OnBoardingPresenter from OnBoardingModule bindings.
 */
package ru.pelnorel.android.app.di.onboarding

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.onboarding.OnBoardingPresenter

@Subcomponent(modules = [OnBoardingModule::class])
interface OnBoardingComponent {

    fun getPresenter(): OnBoardingPresenter
}
