/*
 * Loads the user's medical documents once, when the view first attaches, and shows them as a dated
 * list, as an empty-state message or as an error. Each load cancels any pending connectivity
 * watch, hides the error, shows loading, fetches on the io scheduler and hides loading when it
 * ends. An UnknownHostException starts a watch that reloads when connectivity reports true, and
 * that error is shown without a retry button. The watch lives in its own field rather than in the
 * base disposables, so a new load can cancel it and onDestroy disposes of it.
 */
package ru.pelnorel.android.app.presentation.meddata

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import java.util.Locale
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.ConnectivityInteractor
import ru.pelnorel.android.app.domain.buyflow.download.PolicyDownloadInteractor
import ru.pelnorel.android.app.domain.medical.MedicalDataInteractor
import ru.pelnorel.android.app.entity.MedicalData
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.system.getErrorImage
import ru.pelnorel.android.app.extensions.dottedDatePattern

@InjectViewState
class MedicalDataPresenter @Inject constructor(private val resourceManager: StringResolver,
                           private val medicalDataInteractor: MedicalDataInteractor,
                           private val router: ScreenRouter,
                           private val errorHandler: ErrorHandler,
                           private val connectivityInteractor: ConnectivityInteractor,
                           private val dateFormatter: DateRangeFormatter,
                           private val downloadInteractor: PolicyDownloadInteractor) : AppPresenter<MedicalDataView>() {

    /**
     * Watches for the connection to return after a network failure; disposed when the next load
     * subscribes or when the presenter is destroyed.
     */
    private var connectivityDisposable: Disposable? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadMedicalData()
    }

    override fun onDestroy() {
        // This is disposed here because checkConnectivity never passes it to addDisposable.
        connectivityDisposable?.dispose()
        super.onDestroy()
    }

    fun goBack() {
        router.back()
    }

    fun downloadItem(item: MedicalData) {
        // The document goes straight to the download interactor, and the presenter neither follows
        // the result nor updates the view.
        downloadInteractor.downloadMedicalData(item)
    }

    private fun loadMedicalData() {
        // The doOnSubscribe actions run in order: the old watch is stopped, then the error is
        // hidden, then loading is shown. A reload started by the watch therefore disposes of that
        // same watch, so it fires at most once.
        val disposable = medicalDataInteractor.getMedicalData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { connectivityDisposable?.dispose() }
                .doOnSubscribe { viewState.showError(false) }
                .doOnSubscribe { viewState.showLoading(true) }
                .doFinally { viewState.showLoading(false) }
                .subscribe(
                        { showMedicalData(it) },
                        { handleError(it) }
                )
        addDisposable(disposable)
    }

    private fun showMedicalData(medicalData: List<MedicalData>) {
        // An empty list is not a failure. It shows a no-data message with its own image and no
        // retry button.
        if (medicalData.isEmpty()) {
            viewState.showError(
                    visible = true,
                    title = resourceManager.getString(R.string.error_no_data_to_show),
                    description = resourceManager.getString(R.string.error_no_medical_data),
                    showRetry = false,
                    image = R.drawable.img_no_data
            )
        } else {
            // Each document becomes one item, titled by its formatted creation date, in the order
            // the interactor returned them.
            val items = medicalData
                    .asSequence()
                    .map { buildItem(it) }
                    .toList()
            viewState.showItems(items)
        }
    }

    private fun handleError(error: Throwable) {
        // Only UnknownHostException counts as a network failure. Other errors, such as timeouts,
        // keep the retry button and start no watch.
        val isNetError = error is UnknownHostException
        if (isNetError) {
            // Reload automatically once the connection is back
            checkConnectivity()
        }
        // The handler's title and message are shown as given. Retry is offered only for errors
        // that are not network failures, and the image comes from the error's getErrorImage
        // mapping.
        errorHandler.handleError(error, "s_legal_documents") { title, message ->
            viewState.showError(true, title, message, !isNetError, error.getErrorImage())
        }
    }

    private fun checkConnectivity() {
        // The filter lets only true emissions through, so false reports do nothing and the first
        // true triggers loadMedicalData. An error from this stream goes back through handleError
        // and is shown like a load error.
        connectivityDisposable = connectivityInteractor.observeConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it }
                .subscribe(
                        { loadMedicalData() },
                        { handleError(it) }
                )
    }

    private fun buildItem(medicalData: MedicalData): MedicalDataItem {
        val locale = Locale.getDefault()
        // The pattern follows the device's default locale at the moment each item is built.
        val datePattern = locale.dottedDatePattern()
        val formattedDate = dateFormatter.formatDate(datePattern, medicalData.creationTime)
        return MedicalDataItem(formattedDate, medicalData)
    }
}
