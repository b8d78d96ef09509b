/*
 * Message panel contract whose single command is kept and replayed to each newly attached view.
 */
package ru.pelnorel.android.app.presentation.common

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MessagePanelView : MvpView {
	fun showMessage(title: String, description: String)
}
