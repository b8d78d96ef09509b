/*
 * Drives an about screen. On first attach it pushes a formatted version string to the view. Its
 * actions forward to named router screens or go back, and only the legal documents action also
 * logs analytics.
 */
package ru.pelnorel.android.app.presentation.about

import javax.inject.Inject
import moxy.InjectViewState

import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class AboutPresenter @Inject constructor(
    private val resourceManager: StringResolver,
    private val router: ScreenRouter,
    private val analyticsInteractor: AnalyticsInteractor
) : AppPresenter<AboutView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Fills the resource string with a fixed version literal. Because of the view's strategy,
        // this call is replayed to a reattached view.
        viewState.showAppVersion(resourceManager.getFormattedString(R.string.about_app_version, "2.2.42"))
    }

    fun openLegalDocuments() {
        router.forward("legal_documents")
        analyticsInteractor.trackScreenOpened("s_legal_documents")
    }

    fun openGratitudeList() {
        router.forward("gratitude_list")
    }

    fun openDocumentView() {
        // The document screen gets a fixed string argument along with its name.
        router.forward("document_view", "https://developer.example")
    }

    fun closeScreen() = router.back()
}
