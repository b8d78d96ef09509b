/*
 * Declares the commands the policies screen receives. By default a repeated command replaces its
 * earlier call in the replay queue. showEmptyState and hideLoading share error_tag, so the later
 * of the two replaces the other.
 */
package ru.pelnorel.android.app.presentation.policy

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PoliciesView : MvpView {

    fun showPolicyList(policies: List<PolicyItem>)

    @StateStrategyType(tag = "error_tag", value = AddToEndSingleTagStrategy::class)
    fun showEmptyState(title: String, description: String,
        showRetry: Boolean, imageResId: Int)

    @StateStrategyType(tag = "error_tag", value = AddToEndSingleTagStrategy::class)
    fun hideLoading()

    companion object Holder
}
