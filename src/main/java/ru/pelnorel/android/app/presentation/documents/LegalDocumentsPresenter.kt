/*
 * Loads the legal documents when the first view attaches and shows them as name/url items, with
 * progress and error state pushed to the view. An UnknownHostException is shown without a retry
 * option and instead starts a connectivity watch that reloads once the network returns. Other
 * failures offer a manual retry. The watch is held in the disposable field, which both the next
 * load and onDestroy dispose.
 */
package ru.pelnorel.android.app.presentation.documents

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.domain.ConnectivityInteractor
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.entity.Link
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.system.getErrorImage
import java.net.UnknownHostException

@InjectViewState
class LegalDocumentsPresenter @Inject constructor(
	private val credentialInteractor: SupportChatInteractor,
	private val errorHandler: ErrorHandler,
	private val router: ScreenRouter,
	private val connectivityInteractor: ConnectivityInteractor
) : AppPresenter<LegalDocumentsView>() {

	private var disposable: Disposable? = null

	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		loadDocuments()
	}

	override fun onDestroy() {
		super.onDestroy()
		disposable?.dispose()
	}

	private fun handleDocuments(list: List<Link>) {
		// Null names or urls become empty strings, so no document is dropped from the list.
		viewState.showDocuments(list.asSequence().map { DocumentItem(it.name.orEmpty(), it.url.orEmpty()) }.toList())
	}

	private fun handleError(error: Throwable) {
		// Only UnknownHostException counts as no network; for example, a socket timeout keeps
		// canRetry true and shows a retry option instead of waiting.
		val canRetry = error !is UnknownHostException
		// Without a network, reload automatically once the connection is back
		if (!canRetry) waitForConnection()
		errorHandler.handleError(
			error, "s_legal_documents"
		) { title, description ->
			viewState.showError(title, description, error.getErrorImage(), canRetry)
		}
	}

	fun goBack() = router.back()

	fun retry() = loadDocuments()

	fun openDocument(url: String) {
		router.forward("document_view", url)
	}

	private fun loadDocuments() {
		// The first doOnSubscribe disposes the connectivity watch, so a reload started by
		// reconnection ends the watch after its first true value. Clearing the error and showing
		// progress happen before the request. doOnEvent hides progress on both success and
		// failure.
		credentialInteractor.observeInsuranceList()
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.doOnSubscribe { disposable?.dispose() }
			.doOnSubscribe { viewState.clearError() }
			.doOnSubscribe { viewState.showProgress(true) }
			.doOnEvent { _, _ -> viewState.showProgress(false) }
			.subscribe(this::handleDocuments, this::handleError)
			.bindToLifecycle()
	}

	private fun waitForConnection() {
		// Only true values pass the filter, so each reconnect signal triggers loadDocuments; an
		// error in this stream goes through handleError again.
		disposable = connectivityInteractor.observeConnectivity()
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.filter { it }
			.subscribe({ loadDocuments() }, { handleError(it) })
	}
}
