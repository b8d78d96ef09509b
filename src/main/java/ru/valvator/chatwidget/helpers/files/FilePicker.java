/*
 * Starts the system content picker, filtered by mime type, or the camera, under two request codes
 * of its own. When the activity's result comes back, the caller passes it to handleActivityResult.
 * That method turns the result into one listener call per file, with a display name found through
 * the content resolver, and writes a camera photo to the cache directory first. Each picker
 * subclass keeps a single shared instance, which is created on first use.
 */
package ru.valvator.chatwidget.helpers.files;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picks a file, an image or a video through the system pickers, or takes a photo, and hands the
 * result's uri and file name (or mime type) to the caller's listener.
 */
public class FilePicker {

	/**
	 * Takes the same arguments as FileSelectionListener; handleResult adapts one to the other.
	 */
	public interface Callback {
		void onFilePicked(Uri uri, String fileName);
	}

	public interface FileSelectionListener {
		void onFileSelected(Uri uri, String filename);
	}

	protected static final int REQUEST_PICK = 2001;
	protected static final int REQUEST_PHOTO = 2002;

	/**
	 * Created lazily by getInstance and never replaced, so every caller shares the same picker.
	 */
	private static FilePicker instance;

	public static FilePicker getInstance() {
		if (instance == null) instance = new FilePicker();
		return instance;
	}

	/**
	 * All three pickers share REQUEST_PICK, so the result code alone cannot tell a file pick from
	 * an image or video pick.
	 */
	private void pick(Activity activity, String type, boolean multiple) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE)
				.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	public void pickFile(Activity activity, boolean multiple) {
		pick(activity, "*/*", multiple);
	}

	public void pickImage(Activity activity, boolean multiple) {
		pick(activity, "image/*", multiple);
	}

	public void pickFromGallery(Activity activity, boolean multiple) {
		pickImage(activity, multiple);
	}

	public void pickVideo(Activity activity, boolean multiple) {
		pick(activity, "video/*", multiple);
	}

	public void takePhoto(Activity activity) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
	}

	public void handleResult(Activity activity, int requestCode, int resultCode, Intent data, final Callback callback) {
		handleActivityResult(activity, requestCode, resultCode, data, new FileSelectionListener() {
			@Override
			public void onFileSelected(Uri uri, String filename) {
				callback.onFilePicked(uri, filename);
			}
		});
	}

	/** Calls the listener once per file picked (or once for a photo taken). */
	public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, FileSelectionListener listener) {
		// A cancelled pick, or one that returns no intent, calls the listener zero times.
		if (resultCode != Activity.RESULT_OK || data == null) return;
		if (requestCode == REQUEST_PICK) {
			// A multiple selection arrives as ClipData, so it is checked before getData. Picking
			// three images, for example, calls the listener three times in clip order.
			if (data.getClipData() != null) {
				for (int i = 0; i < data.getClipData().getItemCount(); i++) {
					Uri uri = data.getClipData().getItemAt(i).getUri();
					listener.onFileSelected(uri, nameOf(activity, uri));
				}
			} else if (data.getData() != null) {
				listener.onFileSelected(data.getData(), nameOf(activity, data.getData()));
			}
		} else if (requestCode == REQUEST_PHOTO && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			try (OutputStream out = new FileOutputStream(file)) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				listener.onFileSelected(Uri.fromFile(file), file.getName());
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Prefers the provider's display name. If the query returns no row or throws, it falls back to
	 * the uri's last path segment, which may be null.
	 */
	protected static String nameOf(Activity activity, Uri uri) {
		try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
		} catch (RuntimeException ignored) {
		}
		return uri.getLastPathSegment();
	}
}
