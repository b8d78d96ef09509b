/*
 * View contract whose single command is kept as its latest call and replayed to a reattached view.
 */
package ru.pelnorel.android.app.presentation.about

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface AboutView : MvpView {

    fun showAppVersion(version: String)
}
