/*
 * Adds a mime type to FilePicker's results. It wraps the caller's three-argument listener in a
 * FileSelectionListener and looks up each picked uri's type through the content resolver. It keeps
 * its own singleton, separate from FilePicker's.
 */
package ru.valvator.chatwidget.helpers.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ru.valvator.chatwidget.helpers.files.FilePicker;

/**
 * The chat's picker: FilePicker's, handing on the picked file's mime type beside its name.
 */
public class MediaPicker extends FilePicker {

	public interface OnFileSelectedListener {
		void onFileSelected(Uri uri, String filename, String mimeType);
	}

	private static MediaPicker instance;

	public static MediaPicker getInstance() {
		if (instance == null) instance = new MediaPicker();
		return instance;
	}

	/**
	 * Overloads the inherited method rather than overriding it, and the wrapping callback fetches
	 * the type once per picked file.
	 */
	public void handleActivityResult(final Activity activity, int requestCode, int resultCode, Intent data, final OnFileSelectedListener listener) {
		handleActivityResult(activity, requestCode, resultCode, data, new FileSelectionListener() {
			@Override
			public void onFileSelected(Uri uri, String filename) {
				listener.onFileSelected(uri, filename, activity.getContentResolver().getType(uri));
			}
		});
	}
}
