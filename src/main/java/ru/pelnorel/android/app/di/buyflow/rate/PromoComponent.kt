/*
 * Promo subcomponent: it gives the promo presenter and fills the injected members of the promo
 * entry dialog from the buy flow graph.
 */
package ru.pelnorel.android.app.di.buyflow.rate

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.buyflow.rate.promo.PromoPresenter
import ru.pelnorel.android.app.ui.buyflow.rate.promo.EnterPromoDialog

@Subcomponent
interface PromoComponent {

    fun presenter(): PromoPresenter

    fun inject(dialog: EnterPromoDialog)

}
