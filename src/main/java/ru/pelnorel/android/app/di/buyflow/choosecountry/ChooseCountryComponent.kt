/*
 * Step subcomponent giving the country choice presenter, resolved from the buy flow graph.
 */
package ru.pelnorel.android.app.di.buyflow.choosecountry

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.ChooseCountryPresenter

@Subcomponent
interface ChooseCountryComponent {

    fun presenter(): ChooseCountryPresenter

}
