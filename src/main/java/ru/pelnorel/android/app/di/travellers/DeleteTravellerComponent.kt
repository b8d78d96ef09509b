/*
 * Dagger subcomponent for deleting a traveller, built with an optional id, then supplying
 * DeleteTravellerPresenter.
 */
package ru.pelnorel.android.app.di.travellers

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.travellers.delete.DeleteTravellerPresenter

@Subcomponent(modules = [DeleteTravellerModule::class])
interface DeleteTravellerComponent {
    fun getPresenter(): DeleteTravellerPresenter

    @Subcomponent.Builder
    interface Builder{
        /**
         * Nullable, so the component builds even without a traveller id.
         */
        @BindsInstance
        fun bindArgument(id: String?): Builder

        fun build(): DeleteTravellerComponent
    }
}
