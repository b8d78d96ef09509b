/*
 * Moxy view commands for the age-group step. Most commands use AddToEndSingleStrategy, so a
 * reattached view replays only the latest call of each. showLoader and hideLoader clear the replay
 * queue first, and showContent and showErrorDialog share one tag, so either one replaces the
 * other.
 */
package ru.pelnorel.android.app.presentation.buyflow.agegroups

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SingleStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.pelnorel.android.app.ui.buyflow.agegroups.AgeGroupModel

@StateStrategyType(AddToEndSingleStrategy::class)
interface AgeGroupsView : MvpView {

    fun showItems(items: List<AgeGroupModel>)

    fun setSubmitEnabled(isEnabled: Boolean)

    fun showLimitReached()

    fun hideContent()

    @StateStrategyType(SingleStateStrategy::class)
    fun showLoader()

    @StateStrategyType(SingleStateStrategy::class)
    fun hideLoader()

    @StateStrategyType(tag = "error_tag", value = AddToEndSingleTagStrategy::class)
    fun showContent()

    @StateStrategyType(tag = "error_tag", value = AddToEndSingleTagStrategy::class)
    fun showErrorDialog(title: String, description: String, isRetryable: Boolean, image: Int)

    companion object
}
