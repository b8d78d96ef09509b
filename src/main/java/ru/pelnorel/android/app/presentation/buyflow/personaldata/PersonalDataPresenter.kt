/*
 * Drives the personal data step of the buy flow: it shows forms built from the interactor's
 * persons plus the contacts, and reports form validity to the interactor and the view. On first
 * attach it loads saved travellers for logged-in users and the payment cards. The travellers list
 * is built once at construction, edited through its items, and written back in refreshValidation.
 * travellerCount tracks empty forms to lock or unlock the view. contactsLoaded gates
 * refreshIfLoaded. Each payment method change re-renders the payment option from interactor state.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.PaymentOptions
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor
import ru.pelnorel.android.app.domain.buyflow.payment.AvailableCard
import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.domain.buyflow.payment.NewCard
import ru.pelnorel.android.app.domain.buyflow.payment.NoCard
import ru.pelnorel.android.app.domain.buyflow.payment.isForeignCard
import ru.pelnorel.android.app.domain.payment.PaymentMethodInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.entity.isFlowSevenCard
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.option.PersonalDataMapper
import java.util.Locale

@InjectViewState
class PersonalDataPresenter @Inject constructor(
	private val buyInsurancePolicyInteractor: BuyFlowInteractor,
	private val personalDataValidator: PersonalDataValidator,
	private val personConverter: PersonalDataMapper,
	private val quickTravellerConverter: QuickTravellerConverter,
	private val paymentMethodBlockConverter: PaymentCardConverter,
	private val authInteractor: SessionInteractor,
	private val paymentMethodInteractor: PaymentMethodInteractor,
	private val resourceManager: StringResolver,
	private val analyticsInteractor: AnalyticsInteractor,
	private val router: ru.zenvinex.ScreenRouter,
	private val featureProvider: RegionInteractor
) : AppPresenter<PersonalDataView>() {

	/**
	 * Set only after a non-empty saved traveller list arrives; showEmptyState resets it.
	 */
	private var contactsLoaded = false
	private val contacts = buyInsurancePolicyInteractor.userInfo
	/**
	 * Read once, so the number of forms is fixed for the presenter's life.
	 */
	private val travellers = buyInsurancePolicyInteractor
		.persons
		.map(personConverter::convert)
		.toList()
	/**
	 * Starts as the total form count; updateCounter replaces it with the count of blank forms, and
	 * save or add events shift it by one.
	 */
	private var travellerCount = travellers.size

	override fun onFirstViewAttach() {
		super.onFirstViewAttach()

		// Contacts are requested before showTravellers starts the payment card load and renders
		// the forms.
		loadContacts()
		showTravellers()

		val formValid = isFormValid()
		buyInsurancePolicyInteractor.notifyOptions(formValid)

		viewState.updatePaddingBottom(formValid)
		viewState.showPrivacyPolicy(formValid)

		analyticsInteractor.trackPersonsOpened()
	}

	/**
	 * Validity is re-sent on every attach, not only the first.
	 */
	override fun attachView(view: PersonalDataView?) {
		super.attachView(view)

		val formValid = isFormValid()
		buyInsurancePolicyInteractor.notifyOptions(formValid)
	}

	private fun showTravellers() {
		loadPaymentCards()
		viewState.showData(travellers, ContactDataItem(contacts), null)
	}

	/**
	 * Decrements the empty-form count. For example, with one empty form left the count drops from
	 * 1 to 0 and the view unlocks.
	 */
	fun onTravellerSaved(traveller: QuickTraveller) {
		viewState.selectQuickTraveller(traveller.id)
		viewState.fillFirstFreeFormWithTraveller(traveller)

		if (--travellerCount <= 0) {
			viewState.unlock()
		}

		refreshValidation(false)
		analyticsInteractor.trackSavedTraveller()
	}

	fun onTravellerAdded(id: String) {
		viewState.unselectQuickTraveller(id)
		viewState.clearFormById(id)

		// Any increment leaves the count above zero when it started at zero or more, so the view
		// locks.
		if (++travellerCount > 0) {
			viewState.lock()
		}

		refreshValidation(false)
	}

	/**
	 * When hiding is true, the padding and privacy policy are hidden without validating or writing
	 * persons. Otherwise focus is cleared and the forms are copied into the interactor before
	 * validity is broadcast.
	 */
	fun refreshValidation(hiding: Boolean) {
		if (!hiding) {
			viewState.clearFocus()

			val formValid = isFormValid()
			buyInsurancePolicyInteractor.replacePersons(travellers
				.map(personConverter::toEntity).toList())

			buyInsurancePolicyInteractor.notifyOptions(formValid)

			viewState.updatePaddingBottom(formValid)
			viewState.showPrivacyPolicy(formValid)
		} else {
			viewState.updatePaddingBottom(false)
			viewState.showPrivacyPolicy(false)
		}
	}

	fun refreshIfLoaded() {
		if (contactsLoaded) {
			updateCounter()
		}
	}

	fun showProgress() {
		viewState.choosePayment()
	}

	/**
	 * Stored payment details win. Without them a default option is built from region and the
	 * current method, and a null method counts as not foreign because of the == true check.
	 */
	private fun updatePaymentMethod() {
		val paymentOption = buyInsurancePolicyInteractor
			.paymentDetails?.let(paymentMethodBlockConverter::convert) ?: PaymentOptions
			.createPaymentOption(
				resourceManager,
				featureProvider.isNonRussianRegion(),
				buyInsurancePolicyInteractor.paymentMethod?.isForeignCard() == true
			)

		viewState.updatePaymentMethod(paymentOption)
	}

	private fun loadContacts() {
		if (authInteractor.isLoggedIn()) {
			// A placeholder entry with id "-1" fills the quick list while travellers load.
			viewState.prepareQuickList(arrayListOf(QuickTraveller("-1", "", "", "")))

			// firstOrError takes only the first emission, and an empty stream ends in
			// onContactsError. Work runs on io and results arrive on the main thread.
			val disposable = buyInsurancePolicyInteractor
				.getValidTravellers()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.firstOrError()
				.subscribe({ onContactsLoaded(it) }, { onContactsError(it) })

			addDisposable(disposable)
		} else {
			showEmptyState()
		}
	}

	/**
	 * An empty list is handled the same way as a load error.
	 */
	private fun onContactsLoaded(persons: List<Person>) {
		if (persons.isNotEmpty()) {
			contactsLoaded = true
			viewState.updateQuickList(quickTravellerConverter.convertAll(persons))
			updateCounter()
			showTravellerLabels()
		} else {
			showEmptyState()
		}
	}

	private fun onContactsError(throwable: Throwable) {
		showEmptyState()
	}

	private fun loadPaymentCards() {
		// The change subscription is set up before the cards are fetched.
		subscribeToPaymentChanges()

		val disposable = paymentMethodInteractor
			.getPaymentMethods()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.firstOrError()
			.subscribe({ onPaymentCardsLoaded(it) }, { onPaymentCardsError(it) })

		addDisposable(disposable)
	}

	/**
	 * The first card becomes the method; no cards, or a load error, set a NewCard for the region
	 * instead.
	 */
	private fun onPaymentCardsLoaded(paymentCards: List<PaymentCard>) {
		if (paymentCards.isNotEmpty()) {
			val card = paymentCards.first()
			buyInsurancePolicyInteractor.setPaymentMethod(card.toPaymentMethod(), card)
		} else {
			addPaymentMethod()
		}
	}

	private fun onPaymentCardsError(throwable: Throwable) {
		addPaymentMethod()
	}

	private fun subscribeToPaymentChanges() {
		val disposable = buyInsurancePolicyInteractor
			.paymentMethodSubject
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { onPaymentMethodChanged(it) }

		addDisposable(disposable)
	}

	/**
	 * The emitted value is ignored; updatePaymentMethod reads the interactor again.
	 */
	private fun onPaymentMethodChanged(cardSource: CardSource) {
		updatePaymentMethod()
	}

	private fun showEmptyState() {
		contactsLoaded = false
		viewState.collapseQuickList()
	}

	private fun addPaymentMethod() {
		buyInsurancePolicyInteractor.setPaymentMethod(NewCard(featureProvider.isNonRussianRegion()))
	}

	private fun updateCounter() {
		// number of forms that are still completely empty
		travellerCount = travellers.asSequence()
			.filter { it.birthday.isBlank() && it.name.isBlank() && it.surname.isBlank() }
			.count()

		// Three forms with one having only a name filled give a count of 2, which keeps the view
		// locked.
		if (travellerCount <= 0) {
			viewState.unlock()
		} else {
			viewState.lock()
		}
	}

	private fun showTravellerLabels() {
		travellers.forEach {
			// A form with a non-blank id marks that quick traveller as used; a blank id is passed
			// to unselect as is.
			if (it.id.isNotBlank()) {
				viewState.selectQuickTraveller(it.id)
			} else {
				viewState.unselectQuickTraveller(it.id)
			}
		}
	}

	/**
	 * Stops at the first invalid person; email and phone, checked with the phone's country code,
	 * are checked only if every person passes.
	 */
	private fun isFormValid(): Boolean {
		for (work in travellers) {
			if (!personalDataValidator.isValidPerson(work)) {
				return false
			}
		}

		return personalDataValidator.isValidEmail(contacts.email) &&
			personalDataValidator.isValidPhone(contacts.phone.phoneNumber, contacts.phone.country.code)
	}

	private fun PaymentCard.toPaymentMethod(): CardSource {
		// Listed card brands become AvailableCard, gpay becomes NoCard, and any other type becomes
		// NewCard; the flag comes from isFlowSevenCard.
		return when (cardType.toLowerCase(Locale.getDefault())) {
			"mastercard",
			"visa",
			"unionpay",
			"amex",
			"diners",
			"jcb",
			"discover",
			"mir",
			"nspk mir" -> {
				AvailableCard(this.isFlowSevenCard())
			}

			"gpay" -> {
				NoCard
			}

			else -> {
				NewCard(this.isFlowSevenCard())
			}
		}
	}
}
