/*
 * Dagger subcomponent that supplies TravellersListPresenter from TravellerListModule bindings.
 */
package ru.pelnorel.android.app.di.travellers

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.travellers.list.TravellersListPresenter

@Subcomponent(modules = [TravellerListModule::class])
interface TravellersListComponent {

    fun getPresenter(): TravellersListPresenter
}
