/*
 * Shows the details of one policy, identified by the injected number. On first attach it fetches
 * the policy on Schedulers.io and stores it. It then sends the view the number, the status, the
 * allowed actions, the title image and the summary rows. Later user actions (open, share,
 * download, prolong) read that stored policy, so they rely on the fetch having finished. Each
 * request delivers on the main thread and passes its failures to handleError.
 */
package ru.pelnorel.android.app.presentation.policy.detail

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Locale
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.extensions.dottedDatePattern
import ru.pelnorel.android.app.extensions.longDatePattern
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.download.PolicyDownloadInteractor
import ru.pelnorel.android.app.domain.order.PolicyInteractor
import ru.pelnorel.android.app.entity.isRussia
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.presentation.policy.detail.PolicyActions.DOWNLOAD
import ru.pelnorel.android.app.presentation.policy.detail.PolicyActions.PRINT
import ru.pelnorel.android.app.presentation.policy.detail.PolicyActions.PROLONG
import ru.pelnorel.android.app.presentation.policy.detail.PolicyActions.SHARE
import ru.pelnorel.android.app.system.PolicyStatusView.PolicyStatus
import ru.pelnorel.android.app.system.getErrorImage
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel
import ru.pelnorel.android.app.ui.prolong.ProlongFlowFragment

@InjectViewState
class DetailPolicyPresenter @Inject constructor(
  private val router: ScreenRouter,
  private val policyNumber: String,
  private val policyInteractor: PolicyInteractor,
  private val resourceManager: StringResolver,
  private val dateFormatter: DateRangeFormatter,
  private val downloadInteractor: PolicyDownloadInteractor,
  private val analyticsInteractor: AnalyticsInteractor,
  private val errorHandler: ErrorHandler,
  private val featureProvider:RegionInteractor
) : AppPresenter<PolicyDetailView>() {

  /**
   * Set only in showPolicy; reading it before the fetch succeeds, for example on an early tap,
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var policy: Policy

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()
    // Moxy calls this once per presenter, so a recreated view that reattaches does not trigger a
    // second fetch.
    loadPolicy()
  }

  override fun attachView(view: PolicyDetailView) {
    super.attachView(view)
    // Unlike the fetch, this runs on every attach, so the screen event is tracked again each time
    // a view reattaches.
    analyticsInteractor.trackScreenOpened("s_policy_details")
  }

  fun navigateBack() {
    router.back()
  }

  fun downloadPolicy() {
    // Uses the loaded policy's id and number, not the injected number.
    downloadInteractor.downloadPolicy(policy.id, policy.policyNumber)
  }

  fun openPolicy() {
    // Requests the document with the flag false; sharePolicy differs only in passing true and
    // handing the resulting Uri to sharePolicyFile.
    val disposable =
        policyInteractor
            .requestPolicyDocument(policy.id, policy.policyNumber, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.showPolicyFile(it) }, { handleError(it) })

    addDisposable(disposable)
  }

  fun sharePolicy() {
    val disposable =
        policyInteractor
            .requestPolicyDocument(policy.id, policy.policyNumber, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.sharePolicyFile(it) }, { handleError(it) })

    addDisposable(disposable)
  }

  /**
   * Logged-out users and policies that isRussia accepts go straight to the flow;
   * everyone else sees the dialog first.
   */
  fun prolongPolicy() {
    // This check comes before the yearly branch, so a logged-out user never sees the dialog, even
    // for a yearly policy.
    if (!featureProvider.isLoggedIn() || isRussia(policy)) {
      openProlongFlow(policyNumber)
    } else {
      if (policy.isYearly) {
        // A yearly policy is offered for prolongation from one year after its end date
        val prolongFrom = Date().apply {
          // Copying to.time into a fresh Date leaves policy.to unchanged; an end date of 10 March
          // in one year gives 10 March of the next.
          time = policy.to.time
          year += 1
        }
        viewState.showDialog(
            policyNumber,
            dateFormatter.formatDate(
                Locale.getDefault().longDatePattern(), prolongFrom
            )
        )
      } else {
        // Non-yearly policies get the same dialog, but with no date.
        viewState.showDialog(policyNumber, null)
      }
    }
  }

  /**
   * The parameter shadows the property, and policy.isYearly still needs the loaded policy.
   */
  fun openProlongFlow(policyNumber: String) {
    router.forward(
        "prolong_flow", ProlongFlowFragment.Companion.ProlongData(policyNumber, policy.isYearly)
    )
  }

  private fun loadPolicy() {
    val disposable =
        policyInteractor
            .getPolicy(policyNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ policy -> showPolicy(policy) }, { handleError(it) })

    addDisposable(disposable)
  }

  private fun showPolicy(policy: Policy) {
    // Stored before any view call, so actions the view enables afterwards find the policy already
    // set.
    this.policy = policy

    val status = resolveStatus(policy)
    // Shows the injected number, not policy.policyNumber.
    viewState.showPolicyNumber(policyNumber)
    viewState.showStatus(status)
    viewState.showActions(resolveActions(status))
    viewState.showTitle(policy.countryImgUrl)
    viewState.showDetails(buildDetails(policy))
  }

  private fun resolveStatus(policy: Policy): PolicyStatus {
    val today =
        Date().apply {
          hours = 0
          minutes = 0
          seconds = 0
        }

    // A policy has expired when it ended before the last second of the previous day
    return when {
      // Checked first, against midnight and before the one-second shift below; a policy starting
      // at 10:00 today is after midnight and so counts as PENDING.
      policy.from.after(today) -> PolicyStatus.PENDING
      // apply moves today itself back by 1000 ms; no later branch reads it.
      policy.to.before(today.apply { time -= 1000 }) -> PolicyStatus.EXPIRED
      else -> PolicyStatus.CURRENT
    }
  }

  private fun resolveActions(status: PolicyStatus) =
      when (status) {
        // Expired policies lose only PROLONG, while PENDING and CURRENT keep all four actions in
        // the same relative order.
        PolicyStatus.EXPIRED -> listOf(DOWNLOAD, PRINT, SHARE)
        else -> listOf(DOWNLOAD, PRINT, PROLONG, SHARE)
      }

  private fun buildDetails(policy: Policy): MutableList<SummaryModel> {
    val result: MutableList<SummaryModel> = mutableListOf()

    // Inserting at index 0 into the empty list is the same as appending. The row order is region,
    // period, travellers, contacts, amount, then options, and a null region gives an empty
    // description.
    result.add(
        0,
        SummaryModel(
            title = resourceManager.getString(R.string.summary_details_region),
            description = policy.region ?: ""
        )
    )

    val period = dateFormatter.formatDateRange(policy.from, policy.to)
    result.add(
        SummaryModel(
            title = resourceManager.getString(R.string.summary_details_period),
            description = period
        )
    )

    val travellers = formatTravellers(policy.travellers)
    result.add(
        SummaryModel(
            title = resourceManager.getString(R.string.summary_details_traveller), description = travellers
        )
    )

    // The phone and the e-mail go on separate lines.
    val contacts = policy.contacts.run { "$phone\n$email" }
    result.add(
        SummaryModel(
            title = resourceManager.getString(R.string.summary_details_contacts), description = contacts
        )
    )

    result.add(
        SummaryModel(
            title = resourceManager.getString(R.string.summary_details_insurance_amount),
            description = policy.amount
        )
    )

    // The options row is added only when options is non-empty, so the list holds five or six rows.
    policy.options.takeIf { it.isNotEmpty() }
        ?.let {
          result.add(
              SummaryModel(
                  title = resourceManager.getString(R.string.summary_details_options), description = it
              )
          )
        }

    return result
  }

  /**
   * Each traveller becomes one "surname name birthday" line, and the lines are joined with
   * newlines; an empty list yields an empty string.
   */
  private fun formatTravellers(list: List<Person>) =
      list.map { passenger ->
        val surname = passenger.surname.toLowerCase().capitalize()
        val name = passenger.name.toLowerCase().capitalize()
        val birthday =
            dateFormatter.formatDate(Locale.getDefault().dottedDatePattern(), passenger.birthday)
        "$surname $name $birthday"
      }.joinToString(separator = "\n")

  /**
   * The handler gets the screen name and supplies the title and description; the image comes from
   * the throwable.
   */
  private fun handleError(throwable: Throwable) =
      errorHandler.handleError(throwable, "s_policy_details") { title, description ->
        viewState.showErrorMessage(title, description, throwable.getErrorImage())
      }
}
