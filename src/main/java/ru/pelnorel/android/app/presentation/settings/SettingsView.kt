/*
 * Declares view commands for email change: loading, radio text, enablement and switch states;
 * AddToEndSingleStrategy replays only each method's latest call on reattach.
 */
package ru.pelnorel.android.app.presentation.settings

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsView: MvpView {

    fun showLoading()

    fun setEmailRadio(emailRadioId: String)

    fun setEmailEnabled(enable: Boolean)

    fun hideLoading()

    fun setEmailSwitch(state: Boolean)

    fun setEmailSwitchLoading(isLoading: Boolean)
}
