package ru.valvator.chatwidget.connection.events;

import android.content.Context;
import android.os.Handler;

/**
 * What an event handler gets: the main-thread handler and the application context.
 */
public final class EventContext {
	private final Handler handler;
	private final Context context;

	public EventContext(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public Handler getHandler() {
		return handler;
	}

	public Handler handler() {
		return handler;
	}

	public Context getContext() {
		return context;
	}

	public Context context() {
		return context;
	}
}
