package ru.pelnorel.android.app.presentation.policy.main

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every command keeps its latest call and is replayed on reattach, including onPasswordSaved and
 * showErrorDialog.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SetPasswordView : MvpView {
    fun showContent()
    fun showPasswordHint(isValid: Boolean)
    fun setLoading(show: Boolean)
    fun hideContent()
    fun showErrorDialog(title: String)
    fun onPasswordSaved()
}
