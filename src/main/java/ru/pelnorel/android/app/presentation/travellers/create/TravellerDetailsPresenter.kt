/*
 * Runs the traveller create and edit screen. When personId is not blank, the first attach loads
 * that person, shows the edit title and fills the form with surname, name and birthday, formatted
 * in the locale's dotted date pattern. Saving upper-cases the names, parses the date with the same
 * pattern and stores a Person under the same personId. On success it goes back, and on failure
 * errorHandler reports the error. Every subscription is passed to addDisposable.
 */
package ru.pelnorel.android.app.presentation.travellers.create

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import java.util.Locale
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.extensions.dottedDatePattern
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.settings.TravellersInteractor
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataValidator
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.system.getErrorMessage
import ru.pelnorel.android.app.system.getErrorTitle

@InjectViewState
class TravellerDetailsPresenter @Inject constructor(
    private val router: ScreenRouter,
    private val travellersInteractor: TravellersInteractor,
    private val personalDataValidator: PersonalDataValidator,
    private val dateFormatter: DateRangeFormatter,
    private val errorHandler: ErrorHandler,
    private val personId: String,
    private val resourceManager: StringResolver,
    private val analyticsInteractor: AnalyticsInteractor
) : AppPresenter<TravellerDetailsView>() {

    override fun attachView(view: TravellerDetailsView) {
        super.attachView(view)
        analyticsInteractor.trackScreenOpened("s_traveller_editing")
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A blank personId means a new traveller, so nothing is loaded and no title is set.
        // onFirstViewAttach runs only on the first attach, so re-attaching does not reload the
        // data.
        if (personId.isNotBlank()) {
            loadTraveller()
        }
    }

    private fun loadTraveller() {
        // The title is shown before the request starts, so it appears even if loading fails.
        viewState.showTitle(resourceManager.getString(R.string.edit_traveller_title))
        // Load errors go straight to showError, with the title and message taken from the
        // throwable through resourceManager. Unlike save errors, they do not pass through
        // errorHandler.
        val subscription = travellersInteractor.getPerson(personId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { viewState.showTravellerData(it.surname, it.name, dateFormatter.formatDate(Locale.getDefault().dottedDatePattern(), it.birthday)) },
                { viewState.showError(it.getErrorTitle(resourceManager), it.getErrorMessage(resourceManager)) }
            )
        addDisposable(subscription)
    }

    fun validateTraveller(firstName: String, secondName: String, birthDate: String) {
        // The continue state comes from the validator's combined check of all three fields.
        viewState.setContinueEnabled(personalDataValidator.isValidPersonData(firstName, secondName, birthDate))
    }

    fun saveTraveller(firstName: String, secondName: String, birthDate: String) {
        // The second name becomes the stored last name. Both names are upper-cased, so "anna" is
        // saved as "ANNA".
        val lastName = secondName.toUpperCase()
        val name = firstName.toUpperCase()
        // The date is parsed with the same dotted pattern that loadTraveller uses for display, so
        // a loaded birthday can be saved back unchanged.
        val birthday = dateFormatter.parseDate(Locale.getDefault().dottedDatePattern(), birthDate)
        // setSaving(true) is called at subscription, and only an error resets it, because success
        // leaves the screen through router.back.
        val subscription = travellersInteractor.savePerson(Person(personId, lastName, name, birthday))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.setSaving(true) }
            .doOnError { viewState.setSaving(false) }
            .subscribe(
                { router.back() },
                { throwable -> errorHandler.handleError(throwable, "s_traveller_editing") { title, message -> viewState.showError(title, message) } }
            )
        addDisposable(subscription)
    }

    fun navigateBack() {
        router.back()
    }

    /**
     * The valid flag is supplied by the caller. Only the birth date is checked again here.
     */
    fun updateContinueEnabled(valid: Boolean, birthDate: String) {
        // Continue needs all three checks. The blank check comes first, so an empty date never
        // reaches isValidBirthDate.
        viewState.setContinueEnabled(valid && birthDate.isNotBlank() && personalDataValidator.isValidBirthDate(birthDate))
    }
}
