/*
 * Checks each requested permission against the activity and asks the system only for those not yet
 * granted. The answer arrives later through the activity's onRequestPermissionsResult under the
 * given request code.
 */
package ru.valvator.chatwidget.helpers.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks for the missing ones under a request code.
 */
public final class PermissionHelper {
	private final Activity activity;

	private PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each call builds a fresh helper; get and with are aliases of from.
	 */
	public static PermissionHelper from(Activity activity) {
		return new PermissionHelper(activity);
	}

	public static PermissionHelper get(Activity activity) {
		return from(activity);
	}

	public static PermissionHelper with(Activity activity) {
		return from(activity);
	}

	/** True when all are granted; otherwise asks for the missing ones and returns false. */
	public boolean request(int requestCode, String... permissions) {
		// Permissions that are already granted are left out, so the system dialog lists only the
		// missing ones.
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
		}
		// An empty permissions list also returns true without asking.
		if (missing.isEmpty()) return true;
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
		return false;
	}

	/**
	 * checkOrRequest and requestIfNeeded both delegate unchanged to request.
	 */
	public boolean checkOrRequest(int requestCode, String... permissions) {
		return request(requestCode, permissions);
	}

	public boolean requestIfNeeded(int requestCode, String... permissions) {
		return request(requestCode, permissions);
	}
}
