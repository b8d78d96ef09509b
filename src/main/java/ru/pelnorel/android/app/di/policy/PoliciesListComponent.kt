/*
 * Dagger subcomponent that supplies PoliciesListPresenter from PoliciesListModule bindings.
 */
package ru.pelnorel.android.app.di.policy

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.policy.PoliciesListPresenter

@Subcomponent(modules = [PoliciesListModule::class])
interface PoliciesListComponent {

    fun getPresenter(): PoliciesListPresenter
}
