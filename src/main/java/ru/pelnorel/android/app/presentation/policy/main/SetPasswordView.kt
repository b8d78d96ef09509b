package ru.pelnorel.android.app.presentation.policy.main

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every command keeps its latest call and is replayed on reattach, except onPasswordSaved and
 * showErrorDialog, which are delivered once.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SetPasswordView : MvpView {
    fun showContent()
    fun showPasswordHint(isValid: Boolean)
    fun setLoading(show: Boolean)
    fun hideContent()
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showErrorDialog(title: String)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun onPasswordSaved()
}
