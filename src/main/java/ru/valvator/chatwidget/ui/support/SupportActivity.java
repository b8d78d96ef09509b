/*
 * Hosts the support form and sends each submission through a CallKeepAlive. For a logged-in user,
 * the stored email, name and phone replace the values typed into the form; a guest's entered
 * values are sent unchanged. While the activity is started, a local broadcast on the support
 * filter reaches both receivers: one refreshes the SupportFragment, and the other finishes it
 * together with the activity.
 */
package ru.valvator.chatwidget.ui.support;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.helpers.receiver.CallEventReceiver;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.dialog.InfoDialogActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.BaseUserInfo;

public class SupportActivity extends BaseWidgetActivity implements SupportFragment.SupportListener {
	/**
	 * Built during construction with the activity itself as its argument, before onCreate runs.
	 */
	private final CallKeepAlive supportRequestHandler = new CallKeepAlive(this);

	private final CallEventReceiver finishReceiver = new CallEventReceiver() {
		@Override public void onEventReceived(Context context, Intent intent) {
			SupportFragment.onFinish(SupportActivity.this);
			SupportActivity.this.finish();
		}
	};

	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			SupportFragment.refresh(SupportActivity.this);
		}
	};

	private void showSupportFragment() {
		Fragment fragment = new SupportFragment();
		Bundle args = new Bundle();

		// The optional "extra_theme" intent extra is passed to the fragment only when present, so
		// the fragment sees no key rather than a null value.
		String theme = getIntent().getStringExtra("extra_theme");
		if (theme != null)
			args.putString("extra_theme", theme);

		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
		.add(R.id.chatwidget_support_fragment_container, fragment, SupportFragment.TAG)
		.commit();
	}

	private void sendSupportRequest(String theme, String message) {
		BaseUserInfo user = CallManager.getInstance().getUserInfo();
		// If the user is logged in but has no stored user info, the screen closes and a
		// not-logged-in dialog is shown. finish() does not return early, so the dialog is still
		// started.
		if (user != null) {
			supportRequestHandler.sendRequest(user.email, user.firstName, theme, message, user.phone);
		} else {
			finish();
			InfoDialogActivity.start(this,
					getString(R.string.chatwidget_dialog_not_logged_in),
					getString(R.string.chatwidget_dialog_activity_ok));
		}
	}

	@Override public void onSupportSubmit(String email, String name, String theme, String message, String phone) {
		if (CallManager.getInstance().isLoggedIn()) {
			sendSupportRequest(theme, message);
		} else {
			supportRequestHandler.sendRequest(email, name, theme, message, phone);
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatwidget_activity_support);

		// On recreation the fragment manager restores the existing SupportFragment, so a new one
		// is added only on first creation.
		if (savedInstanceState == null)
			showSupportFragment();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// Iterates only over indices present in both arrays, so mismatched lengths cannot
			// index past either one.
			for (int i = 0; i < Math.min(permissions.length, grantResults.length); i++) {
				if (permissions[i].equals(Manifest.permission.CALL_PHONE)
						&& grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					onCallPermissionGranted();
				}
			}
		}
	}

	@Override
	public void onCallPermissionGranted() {
	}

	@Override public void onStart() {
		super.onStart();
		// Both receivers use the same action filter, so one broadcast triggers both the refresh
		// and the finish. Registration lasts from onStart to onStop.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("ru.valvator.chatwidget.filter.support"));
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("ru.valvator.chatwidget.filter.support"));
	}

	@Override public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
	}
}
