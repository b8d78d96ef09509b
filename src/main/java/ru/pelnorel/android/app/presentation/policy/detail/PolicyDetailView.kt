/*
 * Commands the presenter sends to the policy detail screen. Under the interface-wide
 * AddToEndSingleStrategy, Moxy keeps the latest call of each command and replays it to a
 * reattached view. The number, status, actions, title, details and error message therefore survive
 * view recreation.
 */
package ru.pelnorel.android.app.presentation.policy.detail

import android.net.Uri
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.pelnorel.android.app.system.PolicyStatusView.PolicyStatus
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel

@StateStrategyType(AddToEndSingleStrategy::class)
interface PolicyDetailView : MvpView {

  fun showPolicyNumber(policyNumber: String)

  fun showStatus(status: PolicyStatus)

  fun showActions(actions: List<PolicyActions>)

  fun showTitle(imageUrl: String)

  fun showDetails(info: List<SummaryModel>)

  fun showErrorMessage(title: String, description: String, image: Int)

  /**
   * With SkipStrategy the call is not kept, so a reattached view does not open the file again.
   */
  @StateStrategyType(SkipStrategy::class)
  fun showPolicyFile(file: Uri)

  @StateStrategyType(SkipStrategy::class)
  fun sharePolicyFile(file: Uri)

  /**
   * With OneExecutionStateStrategy the dialog is delivered once and then dropped, so it does not
   * reappear after the view is recreated.
   */
  @StateStrategyType(OneExecutionStateStrategy::class)
  fun showDialog(policyNumber: String, prolongFrom: String?)
}
