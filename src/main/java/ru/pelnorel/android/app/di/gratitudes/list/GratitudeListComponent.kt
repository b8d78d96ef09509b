/*
 * Dagger subcomponent whose only entry point returns a presenter for the gratitude list.
 */
package ru.pelnorel.android.app.di.gratitudes.list

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeListPresenter

@Subcomponent
interface GratitudeListComponent {
    fun getPresenter(): GratitudeListPresenter
}
