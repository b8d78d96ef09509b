package ru.valvator.chatwidget.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;

/**
 * On a connectivity change, reconnects the socket of a running chat.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (CallManager.getInstance().session.getRequestId() != null) {
			new CallKeepAlive(context).connect();
		}
	}
}
