/*
 * Turns the injected insurance contacts into list items for the view and handles the two call
 * actions. Each action is logged to analytics before it runs, and then the call dialog is closed.
 */
package ru.pelnorel.android.app.presentation.contacts

import javax.inject.Inject
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class ContactsListPresenter @Inject constructor(
	private val contacts: List<InsuranceContact>,
	private val router: ScreenRouter,
	private val analyticsInteractor: AnalyticsInteractor
) :
	AppPresenter<ContactsListView>() {

	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		// A missing contact title becomes an empty string, so every contact still gets a row.
		viewState.showContacts(contacts.asSequence().map { ContactItem(it.title ?: "", it.type) }.toList())
	}

	fun startOnlineCall() {
		analyticsInteractor.trackScreenOpened("s_online_call")
		viewState.showOnlineCall()
		viewState.hideCallDialog()
	}

	fun makeCall(phone: String) {
		analyticsInteractor.trackPhoneCall()
		router.forward("make_call", phone)
		viewState.hideCallDialog()
	}

}
