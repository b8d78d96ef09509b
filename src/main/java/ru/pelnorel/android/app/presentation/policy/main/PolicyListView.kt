/*
 * Declares the Moxy commands for the policy list screen and how Moxy replays them when a view
 * attaches again. By default each command keeps only its latest call and replays it. Commands
 * marked one-shot, such as messages, dialogs, refresh and loading toggles, run once and are never
 * replayed. Tagged pairs share one slot, so the later call of the pair replaces the earlier one.
 */
package ru.pelnorel.android.app.presentation.policy.main

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import ru.pelnorel.android.app.entity.InsuranceContact

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface PolicyListView : MvpView {
    /**
     * showPoliciesDrawer and hidePoliciesDrawer share this tag, so only the later call is kept:
     * after show then hide, only hide is replayed.
     */
    @StateStrategyType(tag = "show_policies_drawer", value = AddToEndSingleTagStrategy::class)
    fun showPoliciesDrawer()

    fun showPolicyTitle(policyNumber: String)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showMessage(title: String, message: String)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showDialog(title: String, message: String, requestCode: Int)

    fun showPolicyItems(items: List<com.d.a.a_2>)

    /**
     * Refresh is one-shot, so the refreshing state is not restored when the view attaches again.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setRefreshing(refreshing: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun hideProgress()

    @StateStrategyType(tag = "show_policies_drawer", value = AddToEndSingleTagStrategy::class)
    fun hidePoliciesDrawer()

    fun appendPolicies(policies: List<com.d.a.a_2>)

    fun setEmptyState(isEmpty: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showEmptyState()

    fun showPolicies(policies: List<com.d.a.a_2>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showDoctors(doctorsOnline: List<InsuranceContact>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showNoPolicies()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showLoadingIndicator()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun hideLoadingIndicator()

    /**
     * AddToEndSingle is the alias for the interface's default strategy, so only the latest call is
     * kept.
     */
    @AddToEndSingle
    fun showAddPolicy()

    /**
     * showMedData and hideMedData share one tag, so only the later of the two is replayed.
     */
    @StateStrategyType(tag = "show_med_data", value = AddToEndSingleTagStrategy::class)
    fun showMedData()

    @StateStrategyType(tag = "show_med_data", value = AddToEndSingleTagStrategy::class)
    fun hideMedData()

    @AddToEndSingle
    fun updateMenu()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showPolicyDetails(policyNumber: String, period: String?)

    @AddToEndSingle
    fun showPolicyNotice()

    companion object
}
