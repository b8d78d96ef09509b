/*
 * Commands the delete-traveller presenter sends; Moxy keeps each command's latest call and replays
 * it on reattach.
 */
package ru.pelnorel.android.app.presentation.travellers.delete

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DeleteTravellerView : MvpView {

    fun showLoading()

    fun showError(title: String, description: String)

    fun hideLoading()
}
