/*
 * Personal data step subcomponent: it hands out the presenter and fills the injected members of
 * the fragment, both from the buy flow graph.
 */
package ru.pelnorel.android.app.di.buyflow.personaldata

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataPresenter
import ru.pelnorel.android.app.ui.buyflow.personaldata.PersonalDataFragment

@Subcomponent
interface PersonalDataComponent {

    fun presenter(): PersonalDataPresenter

    fun inject(fragment: PersonalDataFragment)

}
