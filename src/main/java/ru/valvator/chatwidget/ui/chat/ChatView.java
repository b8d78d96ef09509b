package ru.valvator.chatwidget.ui.chat;

/**
 * The chat screen as its fragment sees it.
 */
public interface ChatView {
	/** The request changed on the server: reload its header data. */
	void onRequestUpdated();

	/** Reload the request and its messages. */
	void onRefresh();
}
