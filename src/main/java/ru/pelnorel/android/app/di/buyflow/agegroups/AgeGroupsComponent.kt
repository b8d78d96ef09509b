/*
 * Step subcomponent giving the age groups presenter, resolved from the buy flow graph.
 */
package ru.pelnorel.android.app.di.buyflow.agegroups

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.buyflow.agegroups.AgeGroupsPresenter

@Subcomponent
interface AgeGroupsComponent {

    fun presenter(): AgeGroupsPresenter

}
