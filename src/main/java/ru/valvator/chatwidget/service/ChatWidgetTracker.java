package ru.valvator.chatwidget.service;

import android.util.Log;

/**
 * Notes the widget's start and end of a chat in the log.
 */
public final class ChatWidgetTracker {
	public static final ChatWidgetTracker tracker = new ChatWidgetTracker();

	private ChatWidgetTracker() {}

	public void trackChatStart() {
		Log.i("ChatWidget", "chat started");
	}

	public static void trackTerminate() {
		Log.i("ChatWidget", "chat terminated");
	}
}
