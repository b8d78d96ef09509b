/*
 * With AddToEndSingleStrategy, a reattached view has only the latest showGratitudes call replayed
 * to it.
 */
package ru.pelnorel.android.app.presentation.gratitudes.list

import com.d.a.a_2
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface GratitudeListView : MvpView {
    fun showGratitudes(items: List<a_2>)
}
