package ru.pelnorel.android.app.presentation.common

import moxy.InjectViewState
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class MessagePanelPresenter(private val title: String, private val description: String) :
	AppPresenter<MessagePanelView>() {

	/**
	 * Rendered once. The view state replays the message to re-created views.
	 */
	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		renderMessage()
	}

	private fun renderMessage() {
		viewState.showMessage(title, description)
	}
}
