/*
 * Dagger subcomponent that supplies SetPasswordPresenter from SetPasswordModule bindings.
 */
package ru.pelnorel.android.app.di.policy.main

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.policy.main.SetPasswordPresenter

@Subcomponent(modules = [SetPasswordModule::class])
interface SetPasswordComponent {

    fun getPresenter(): SetPasswordPresenter
}
