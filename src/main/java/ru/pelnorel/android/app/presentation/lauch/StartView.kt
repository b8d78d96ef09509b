/*
 * Declares the start screen's commands; by default each runs once and is not replayed to a
 * re-attached view, while setLoading keeps only its latest call in the view state.
 */
package ru.pelnorel.android.app.presentation.lauch

import com.d.a.a_2
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = OneExecutionStateStrategy::class)
interface StartView : MvpView {
    fun showEmptyState()
    fun showPolicy(selectablePolicy: a_2, items: List<a_2>)
    fun showNonAuthScreen(items: List<a_2>, promoCode: String)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setLoading(status: Boolean)
}
