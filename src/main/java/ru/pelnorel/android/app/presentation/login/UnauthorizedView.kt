/*
 * One command to the screen, run once and not replayed when the view reattaches.
 */
package ru.pelnorel.android.app.presentation.login

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface UnauthorizedView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showUnauthorized()
}
