/*
 * Pushes an injected title and message to the view once, on first attach. Moxy's view state then
 * replays that command to later views, so nothing is re-rendered after recreation.
 */
package ru.pelnorel.android.app.presentation.common

import javax.inject.Inject
import javax.inject.Named
import moxy.InjectViewState
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class MessagePanelPresenter @Inject constructor(@Named("title") private val title: String, @Named("message") private val description: String) :
	AppPresenter<MessagePanelView>() {

	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		renderMessage()
	}

	private fun renderMessage() {
		viewState.showMessage(title, description)
	}
}
