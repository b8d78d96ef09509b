/*
 * Presents the purchase result. On first attach it reads the payment processor's resultPolicy and
 * image and shows the number, formatted date range, region and QR code, skipping whatever is null.
 * showPolicy may raise the rate prompt, then routes by login state and stored result.
 * downloadPolicy passes the stored policy's id and number to the download interactor. Every path
 * reads resultPolicy from the processor at call time rather than keeping its own copy.
 */
package ru.pelnorel.android.app.presentation.buyflow.result

import javax.inject.Inject
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.domain.RateCountInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.download.PolicyDownloadInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.policy.PolicyItem
import ru.pelnorel.android.app.presentation.policy.main.PolicyItemsBuilder
import ru.pelnorel.android.app.system.PolicyStatusView

@InjectViewState
class ResultPresenter @Inject constructor(
    private val router: ScreenRouter,
    private val authInteractor: SessionInteractor,
    private val paymentInteractor: PaymentProcessor,
    private val dateFormatter: DateRangeFormatter,
    private val downloadInteractor: PolicyDownloadInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val rateAppFeatureInteractor: RateCountInteractor,
    private val mainScreenOptionDataSource: PolicyItemsBuilder
) : AppPresenter<ResultView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val resultPolicy = paymentInteractor.resultPolicy
        if (resultPolicy != null) {
            // Prefixes the number with a numero sign, so 12345 is shown as "№ 12345".
            viewState.showPolicyNumber("№ ${resultPolicy.policyNumber}")
            viewState.showPeriod(dateFormatter.formatDateRange(resultPolicy.from, resultPolicy.to))
            // A null region is shown as an empty string for the owner instead of failing.
            viewState.showPolicyOwner(resultPolicy.region.orEmpty())
        }
        val qrCode = paymentInteractor.image
        if (qrCode != null) {
            viewState.showQrCode(qrCode)
        }
        // Tracked once per presenter, while the screen event in attachView fires on every attach.
        analyticsInteractor.trackPurchaseOpened()
    }

    override fun attachView(view: ResultView?) {
        super.attachView(view)
        analyticsInteractor.trackScreen("s_policy_issued")
    }

    fun showPolicy() {
        // The rate check runs before and apart from the login check, so the prompt can appear even
        // when the user is then sent to the non-auth screen.
        if (rateAppFeatureInteractor.shouldShowRatePrompt()) {
            viewState.showRateApp()
        }
        if (authInteractor.isLoggedIn()) {
            val resultPolicy = paymentInteractor.resultPolicy
            if (resultPolicy == null) {
                // With no stored result there is nothing to build options from, so the main
                // policies screen replaces this one.
                openMainPolicies()
            } else {
                // Status is fixed to PENDING because only the purchase result is known here.
                // dates holds the whole formatted range, not just the start date.
                val policy = PolicyItem(
                    id = resultPolicy.id,
                    number = resultPolicy.policyNumber,
                    countries = resultPolicy.region.orEmpty(),
                    dates = dateFormatter.formatDateRange(resultPolicy.from, resultPolicy.to),
                    img = resultPolicy.countryImgUrl,
                    status = PolicyStatusView.PolicyStatus.PENDING,
                    consultations = resultPolicy.consultation
                )
                // The options are shown once, since showMainOptions uses OneExecutionStateStrategy
                // and is not replayed to a re-attached view.
                viewState.showMainOptions(mainScreenOptionDataSource.buildItems(policy))
            }
        } else {
            router.backTo("non_auth")
        }
    }

    fun openMainPolicies() {
        router.replace("main_policies")
    }

    /**
     * Returns Unit when a download was started and null when no result policy is stored, which
     * lets callers branch with ?: or ?.let.
     */
    fun downloadPolicy(): Unit? {
        val resultPolicy = paymentInteractor.resultPolicy
        if (resultPolicy != null) {
            downloadInteractor.downloadPolicy(resultPolicy.id, resultPolicy.policyNumber)
            return Unit
        }
        return null
    }
}
