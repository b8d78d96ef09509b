package ru.valvator.chatwidget.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ru.valvator.chatwidget.ChatWidgetInstance;

/**
 * Base of the widget's screens: applies the host's style and keeps count of the widget's screens
 * that are started and resumed, which the socket events read before they show a dialog. Each
 * screen ends when the host stops the widget.
 */
public class BaseWidgetActivity extends AppCompatActivity implements Dismissible {

	private static int started;
	private static BaseWidgetActivity resumed;

	private final BroadcastReceiver terminateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (endsOnStop()) finish();
		}
	};

	/** A widget screen is started (visible). */
	public static boolean isInForeground() {
		return started > 0;
	}

	public static boolean isForeground() {
		return isInForeground();
	}

	/** A widget screen is resumed (has the user's focus). */
	public static boolean isActive() {
		return resumed != null;
	}

	/** A dialog may show: a widget screen has the focus, and it lets itself be covered. */
	public static boolean canShowDialog() {
		return resumed != null && resumed.isDismissible();
	}

	@Override
	public boolean isDismissible() {
		return true;
	}

	/** Whether the screen ends on ChatWidgetInstance.TERMINATE_INTENT, which stop() sends. */
	protected boolean endsOnStop() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ChatWidgetInstance.getInstance(this).getStyle());
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(this).registerReceiver(terminateReceiver, new IntentFilter(ChatWidgetInstance.TERMINATE_INTENT));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(terminateReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		started++;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (resumed == this) resumed = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		started--;
	}
}
