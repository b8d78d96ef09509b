/*
 * Dagger subcomponent that supplies MainPoliciesListPresenter from MainPoliciesListModule
 * bindings.
 */
package ru.pelnorel.android.app.di.policy.main

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.policy.main.MainPoliciesListPresenter

@Subcomponent(modules = [MainPoliciesListModule::class])
interface MainPoliciesListComponent {
    fun getPresenter(): MainPoliciesListPresenter
}
