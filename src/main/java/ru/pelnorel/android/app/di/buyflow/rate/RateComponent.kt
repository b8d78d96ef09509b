/*
 * Rate step subcomponent: it gives the presenter and fills the injected members of the rate
 * fragment from the buy flow graph.
 */
package ru.pelnorel.android.app.di.buyflow.rate

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.buyflow.rate.RatePresenter
import ru.pelnorel.android.app.ui.buyflow.rate.RateFragment

@Subcomponent
interface RateComponent {

    fun presenter(): RatePresenter

    fun inject(fragment: RateFragment)

}
