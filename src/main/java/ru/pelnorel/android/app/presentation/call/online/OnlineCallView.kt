/*
 * Declares the call screen's commands. The call state and the mute and speaker flags are kept and
 * replayed to a re-attached view. showError runs once, so an error is not shown again after
 * re-attach.
 */
package ru.pelnorel.android.app.presentation.call.online

import androidx.annotation.DrawableRes
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface OnlineCallView : MvpView {

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showError(title: String, msg: String, @DrawableRes errorIcon: Int)

    fun setMuteState(muted: Boolean)

    fun setSpeakerState(speaker: Boolean)

    fun showIdle()

    fun showRinging()

    fun showConnected()

}
