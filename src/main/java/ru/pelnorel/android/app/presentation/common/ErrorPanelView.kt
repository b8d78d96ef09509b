/*
 * Error panel contract; AddToEndSingleStrategy keeps only the latest call of each method and
 * replays it on reattach.
 */
package ru.pelnorel.android.app.presentation.common

import androidx.annotation.DrawableRes
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ErrorPanelView : MvpView {

	fun showPanel(title: String, description: String, @DrawableRes icon: Int)

	fun hidePanel()

}
