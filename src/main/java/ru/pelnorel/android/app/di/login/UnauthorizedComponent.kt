/*
 * Dagger subcomponent that supplies UnauthorizedPresenter from UnauthorizedModule bindings.
 */
package ru.pelnorel.android.app.di.login

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.login.UnauthorizedPresenter

@Subcomponent(modules = [UnauthorizedModule::class])
interface UnauthorizedComponent {

    fun getPresenter(): UnauthorizedPresenter
}
