/*
 * Shows the travellers list and routes to the detail screen or the add screen. Loading starts
 * once, on the first view attach, by subscribing to the interactor's persons stream on the IO
 * scheduler. Each distinct list is rendered on the main thread, as the list or, when empty, as a
 * no-data placeholder. Stream errors pass through the shared error handler, which supplies a title
 * and description for the same placeholder.
 */
package ru.pelnorel.android.app.presentation.travellers.list

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.settings.TravellersInteractor
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.system.getErrorImage

@InjectViewState
class TravellersListPresenter @Inject constructor(
    private val router: ScreenRouter,
    private val travellersInteractor: TravellersInteractor,
    private val resourceManager: StringResolver,
    private val errorHandler: ErrorHandler
) : AppPresenter<TravellersListView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadTravellers()
    }

    fun showTravellerName(person: Person) {
        viewState.showTravellerName(person.id)
    }

    fun openTravellerDetails(person: Person) {
        // Editing and adding use the same route name; passing the person's id is the only
        // difference from openAddTraveller.
        router.forward("profile_travellers_details", person.id)
    }

    fun openAddTraveller() {
        router.forward("profile_travellers_details")
    }

    fun goBack() {
        router.back()
    }

    private fun loadTravellers() {
        travellersInteractor.getPersons()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe({ renderTravellers(it) }, { showError(it) })
            .addDisposable()
    }

    private fun renderTravellers(travellers: List<Person>) {
        if (travellers.isNotEmpty()) {
            viewState.showTravellers(travellers)
            viewState.hidePlaceholder()
        } else {
            // Only the placeholder is shown here, with its button hidden and showTravellers not
            // called.
            viewState.showPlaceholder(
                resourceManager.getString(R.string.error_no_data_to_show),
                resourceManager.getString(R.string.error_no_travellers_found),
                false,
                R.drawable.img_no_data
            )
        }
    }

    private fun showError(t: Throwable) {
        errorHandler.handleError(t, "s_travellers") { title, description ->
            viewState.showPlaceholder(title, description, false, t.getErrorImage())
        }
    }
}
