/*
 * Step subcomponent giving the price change presenter, resolved from the buy flow graph.
 */
package ru.pelnorel.android.app.di.buyflow.pricechange

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.buyflow.pricechange.PriceChangePresenter

@Subcomponent
interface PriceChangeComponent {

    fun presenter(): PriceChangePresenter

}
