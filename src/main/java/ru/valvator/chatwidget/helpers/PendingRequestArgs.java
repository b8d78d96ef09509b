package ru.valvator.chatwidget.helpers;

import android.os.Bundle;

/**
 * The arguments of an action that waits for a permission; PermissionResultHandler takes them.
 */
public final class PendingRequestArgs {
	private static Bundle args;

	private PendingRequestArgs() {}

	public static void set(Bundle bundle) {
		args = bundle;
	}

	public static Bundle take() {
		Bundle bundle = args;
		args = null;
		return bundle;
	}
}
