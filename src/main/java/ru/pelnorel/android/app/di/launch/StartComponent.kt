/*
 * Dagger subcomponent that supplies StartPresenter from StartModule bindings.
 */
package ru.pelnorel.android.app.di.launch

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.lauch.StartPresenter

@Subcomponent(modules = [StartModule::class])
interface StartComponent {

    fun getPresenter(): StartPresenter
}
