package ru.valvator.chatwidget.helpers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the widget's local receivers. The engine's broadcasts carry the outcome in
 * EXTRA_STATUS; each outcome calls its hooks, so a screen overrides only the ones it reads.
 * A broadcast without a status (a socket event) counts as a success.
 */
public class CallEventReceiver extends BroadcastReceiver {

	public static final String EXTRA_STATUS = "extra_status";
	public static final String STATUS_SUCCESS = "success";
	/** The server answered with an error: "message" and "extra_error_code" say which. */
	public static final String STATUS_ERROR = "error";
	/** The server could not be reached or answered nothing readable. */
	public static final String STATUS_FAILURE = "failure";

	@Override
	public void onReceive(Context context, Intent intent) {
		onIntentReceived(context, intent);
		onReceiveEvent(context, intent);
		onEventReceived(context, intent);
		final String status = intent.getStringExtra(EXTRA_STATUS);
		if (STATUS_ERROR.equals(status)) {
			onError(context, intent);
			onRejected(context, intent);
		} else if (STATUS_FAILURE.equals(status)) {
			onFailure(context, intent);
		} else {
			onStarted(context, intent);
			onSuccess(context, intent);
			onAccepted(context, intent);
			onFinished(context, intent);
		}
	}

	public void onIntentReceived(Context context, Intent intent) {}

	public void onReceiveEvent(Context context, Intent intent) {}

	public void onEventReceived(Context context, Intent intent) {}

	public void onStarted(Context context, Intent intent) {}

	public void onSuccess(Context context, Intent intent) {}

	public void onAccepted(Context context, Intent intent) {}

	public void onFinished(Context context, Intent intent) {}

	public void onError(Context context, Intent intent) {}

	public void onRejected(Context context, Intent intent) {}

	public void onFailure(Context context, Intent intent) {}
}
