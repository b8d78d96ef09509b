package ru.valvator.chatwidget.core;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * How a call is taken. A call is taken on this device under its own guid; a take event with
 * another guid means the call was taken elsewhere.
 */
public final class CallMode {
	public static final String CURRENT_GUID = UUID.randomUUID().toString();
	public static final String DEFAULT = CURRENT_GUID;
	/** The server's time format (creation_time, timestamp). */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	private CallMode() {}
}
