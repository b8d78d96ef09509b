/*
 * Declares the commands of the traveller details screen. By default, Moxy's AddToEndSingleStrategy
 * replays the last call of each command to a re-attached view. showError uses
 * OneExecutionStateStrategy, so each error is shown once and is not replayed.
 */
package ru.pelnorel.android.app.presentation.travellers.create

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface TravellerDetailsView : MvpView {

    fun showTitle(title: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(title: String, message: String)

    fun showTravellerData(lastName: String, name: String, birthday: String)

    fun showLoading(progress: Boolean)

    fun setContinueEnabled(enabled: Boolean)

    fun setSaving(isSaving: Boolean)
}
