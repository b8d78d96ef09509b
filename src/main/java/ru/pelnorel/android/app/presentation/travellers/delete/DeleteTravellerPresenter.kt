/*
 * Deletes one traveller, identified by the injected id, from a confirmation screen. Each time a
 * view attaches, the screen is reported to analytics. The delete call runs on the IO scheduler.
 * The view gets showLoading, then hideLoading on success or showError on failure. The subscription
 * is kept in a local container that is disposed when the presenter is destroyed.
 */
package ru.pelnorel.android.app.presentation.travellers.delete

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.settings.TravellersInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler

@InjectViewState
class DeleteTravellerPresenter @Inject constructor(
    private val travellerId: String,
    private val travellersInteractor: TravellersInteractor,
    private val errorHandler: ErrorHandler,
    private val analyticsInteractor: AnalyticsInteractor
) : AppPresenter<DeleteTravellerView>() {

    private val deleteDisposables = CompositeDisposable()

    override fun onDestroy() {
        // Disposed before super.onDestroy so that a delete still in flight no longer delivers
        // results to the view.
        deleteDisposables.dispose()
        super.onDestroy()
    }

    override fun attachView(view: DeleteTravellerView?) {
        super.attachView(view)
        analyticsInteractor.trackScreenOpened("s_traveller_remove_confirmation")
    }

    fun deleteTraveller() {
        travellersInteractor.deletePerson(travellerId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { viewState.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { viewState.hideLoading() },
                {
                    // The error handler gets the same screen name used for analytics and supplies
                    // the title and description shown.
                    errorHandler.handleError(it, "s_traveller_remove_confirmation") { title, description ->
                        viewState.showError(title, description)
                    }
                }
            ).also { deleteDisposables.add(it) }
    }
}
