/*
 * Moxy view contract for the payment screen. Commands are replayed to a reattached view, except
 * the one-shot ones marked below.
 */
package ru.pelnorel.android.app.presentation.prolong.pay

import com.d.a.a_2
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ProlongPaymentView : MvpView {

    fun showPaymentMethods(methods: List<a_2>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showAddCard()

    fun setLoading(isLoading: Boolean)

    fun showPromoCode(promo: String)

    /**
     * Runs once and is not replayed on reattach, like showAddCard.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun notifyItemChanged(index: Int)
}
