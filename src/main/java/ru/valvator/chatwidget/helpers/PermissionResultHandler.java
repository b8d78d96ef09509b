package ru.valvator.chatwidget.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ru.valvator.chatwidget.core.CallKeepAlive;

/**
 * Finishes the action that waited for a permission (PendingRequestArgs): a download (10003) or a
 * document save (1). Pick and capture requests are not repeated.
 */
public final class PermissionResultHandler {
	private PermissionResultHandler() {}

	public static void handle(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != 10003 && requestCode != 1) return;
		Bundle args = PendingRequestArgs.take();
		if (args == null || grantResults.length == 0) return;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) return;
		}
		String id = args.getString("id");
		String name = args.getString("name");
		CallKeepAlive keepAlive = new CallKeepAlive(activity);
		if (requestCode == 1 || name != null) {
			keepAlive.saveDocument(id, name);
		} else {
			keepAlive.downloadFile(id);
		}
	}
}
