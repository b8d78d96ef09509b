/*
 * Drives the doctor consultation screen: on first attach it loads the section group for the
 * screen, then on request loads a session for the policy and a chosen consultation. The loaded
 * session is stored in a field, which consultationUrl reads to build the widget address used for
 * the browser intent check and for navigation. Both loads toggle the same loading flag and route
 * failures through ErrorHandler.
 */
package ru.pelnorel.android.app.presentation.insurance

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.entity.SectionGroup
import ru.pelnorel.android.app.entity.SessionInfo
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.system.BrowserIntentFactory
import ru.pelnorel.android.app.system.getErrorImage

@InjectViewState
class ConsultationPresenter @Inject constructor(
    private val router: ScreenRouter,
    private val credentialInteractor: SupportChatInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val errorHandler: ErrorHandler,
    private val packageHandler: BrowserIntentFactory,
    private val consultations: List<NamedId>,
    private val policyId: String
) : AppPresenter<ConsultationView>() {

    /**
     * Null until loadSession succeeds; replaced by each later session.
     */
    private var session: SessionInfo? = null

    // Address of the doctor's web widget for the loaded session
    val consultationUrl: String get() = StringBuilder()
        .append("https://widget.onlinedoctor.ru/consultation?session=").append(session?.sessionId)
        .append("&consultation_id=").append(session?.requestId)
        .toString()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showEmptyState()

        // doOnEvent fires on success and on error, so the loading flag is cleared either way; the
        // subscription is disposed with the presenter.
        credentialInteractor.observeConsultation()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(::onInsuranceLoading)
            .doOnEvent { _, _ -> onInsuranceLoadFinished() }
            .subscribe(::onInsuranceLoaded, ::onInsuranceError)
            .also(::addDisposable)
    }

    private fun onInsuranceLoading(disposable: Disposable) {
        viewState.setLoading(true)
    }

    private fun onInsuranceLoadFinished() {
        viewState.setLoading(false)
    }

    private fun onInsuranceLoaded(sectionGroup: SectionGroup) {
        sectionGroup.title?.let { viewState.showTitle(it) }
        sectionGroup.subtitle?.let { viewState.showSubtitle(it) }
        sectionGroup.sections?.let { viewState.showInsuranceOptions(it) }
    }

    private fun onInsuranceError(error: Throwable) {
        showError(error)
    }

    fun goBack() {
        router.back()
    }

    fun startConsultation() {
        // More than one consultation lets the user pick from a list that comes back through
        // selectConsultation; otherwise the first is loaded directly, and an empty list makes
        // consultations[0] throw IndexOutOfBoundsException.
        if (consultations.size > 1) {
            viewState.showConsultationList(consultations)
        } else {
            loadSession(policyId, consultations[0].id)
        }
    }

    fun selectConsultation(consultationId: Int) {
        loadSession(policyId, consultationId)
    }

    private fun loadSession(policyId: String, consultationId: Int) {
        // doOnSuccess runs before the subscriber's success callback, so the session is stored and
        // the browser intent resolved before openConsultation reads consultationUrl.
        credentialInteractor.getPolicy(policyId, consultationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(::onSessionLoading)
            .doOnEvent { _, _ -> onSessionLoadFinished() }
            .doOnSuccess(::onSessionLoaded)
            .subscribe(::onSessionReady, ::onSessionError)
            .also(::addDisposable)
    }

    private fun onSessionLoading(disposable: Disposable) {
        viewState.setLoading(true)
    }

    private fun onSessionLoadFinished() {
        viewState.setLoading(false)
    }

    private fun onSessionLoaded(session: SessionInfo) {
        // Must be set before consultationUrl is read below, else the URL would carry the previous
        // session's ids.
        this.session = session

        val browserIntent = packageHandler.createViewIntent(consultationUrl)
        packageHandler.resolveBrowserIntent(browserIntent)
    }

    private fun onSessionReady(session: SessionInfo) {
        openConsultation()
    }

    private fun onSessionError(error: Throwable) {
        showError(error)
    }

    private fun showError(error: Throwable) {
        // Errors from both loads share this screen key; a 401 opens the unauthorized dialog
        // instead of this error dialog.
        errorHandler.handleError(error, "s_doctor_consultation") { title, description ->
            viewState.showErrorDialog(title, description, error.getErrorImage())
        }
    }

    private fun openConsultation() {
        analyticsInteractor.trackDoctorConsultation()
        // The URL is built again here from the stored session and passed as the screen argument.
        router.forward("mmt_consultation", consultationUrl)
    }
}
