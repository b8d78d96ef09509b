/*
 * Dagger subcomponent for the traveller details screen, built with an optional id, then supplying
 * TravellerDetailsPresenter.
 */
package ru.pelnorel.android.app.di.travellers

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.travellers.create.TravellerDetailsPresenter

@Subcomponent(modules = [TravellerDetailsModule::class])
interface TravellerDetailsComponent {

    fun getPresenter(): TravellerDetailsPresenter

    @Subcomponent.Builder
    interface Builder {
        /**
         * Nullable, so the screen can be opened without an existing traveller id.
         */
        @BindsInstance
        fun bindArgument(id: String?): Builder

        fun build(): TravellerDetailsComponent
    }
}
