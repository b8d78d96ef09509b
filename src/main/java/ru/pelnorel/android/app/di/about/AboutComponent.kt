/*
 * Dagger subcomponent, built from the data component, that supplies an AboutPresenter together
 * with its dependencies.
 */
package ru.pelnorel.android.app.di.about

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.about.AboutPresenter

@Subcomponent
interface AboutComponent {
    fun getPresenter(): AboutPresenter
}
