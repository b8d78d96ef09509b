/*
 * Dagger subcomponent that supplies NonAuthPresenter from NonAuthModule bindings.
 */
package ru.pelnorel.android.app.di.nonauth

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.nonauth.NonAuthPresenter

@Subcomponent(modules = [NonAuthModule::class])
interface NonAuthComponent {

    fun getPresenter(): NonAuthPresenter
}
