/*
 * Loads the policies, converts them into list items off the main thread and shows either the list
 * or an empty state on the view. On first attach it loads once and subscribes to date-change
 * events, and each event triggers a reload. Both subscriptions are passed to addDisposable.
 * Failures go to the error handler, which supplies the title and description for the empty state.
 */
package ru.pelnorel.android.app.presentation.policy

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.NetworkStatusInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.order.PolicyInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.system.getErrorImage

@InjectViewState
class PoliciesListPresenter @Inject constructor(
    private val router: ScreenRouter,
    private val policiesInteractor: PolicyInteractor,
    private val policyItemConverter: PolicyItemConverter,
    private val dateChangeInteractor: NetworkStatusInteractor,
    private val errorHandler: ErrorHandler,
    private val analyticsInteractor: AnalyticsInteractor,
    private val resourceManager: StringResolver
) : AppPresenter<PoliciesView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Each emission of observeDateChanges triggers a full reload, so the list is loaded first and
        // then refreshed on every later emission.
        loadPolicies()
        observeDateChanges()
    }

    fun onBackClicked() {
        router.back()
    }

    /**
     * Fetching and conversion run on the io scheduler. showPolicies or showError then receives the
     * outcome on the main thread.
     */
    private fun loadPolicies() {
        addDisposable(policiesInteractor.getSortedPolicies()
            .subscribeOn(Schedulers.io())
            .map { policyItemConverter.convertAll(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .toObservable()
            .subscribe(::showPolicies, ::showError))
    }

    /**
     * Navigates forward to the "policy_detail" screen and passes the policy number as its
     * argument.
     */
    fun openPolicyDetails(policyNumber: String) = router.forward(
        "policy_detail", policyNumber)

    private fun observeDateChanges() {
        addDisposable(dateChangeInteractor.observeDateChanges()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loadPolicies()
            })
    }

    /**
     * An empty list shows the no-data state with retry hidden and does not call hideLoading. A
     * non-empty list shows the items and then hides loading.
     */
    private fun showPolicies(policies: List<PolicyItem>) {
        if (policies.isNotEmpty()) {
            viewState.showPolicyList(policies)
            viewState.hideLoading()
        } else {
            viewState.showEmptyState(
                resourceManager.getString(R.string.error_no_data_to_show),
                resourceManager.getString(R.string.error_no_policies_found),
                false,
                R.drawable.img_no_data
            )
        }
    }

    private fun showError(c: Throwable) {
        // Retry is offered for every error except UnknownHostException, so a failed host-name
        // lookup gets no retry button.
        val showRetry = c !is UnknownHostException
        errorHandler.handleError(c, "s_policies") { title, description ->
            viewState.showEmptyState(title, description, showRetry, c.getErrorImage())
        }
    }
}
