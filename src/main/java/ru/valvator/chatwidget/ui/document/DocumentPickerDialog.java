/*
 * Offers a list of attachment sources and passes the tapped one to the host activity. newInstance
 * or withArgs store three flags in the arguments, and choices() reads them to build the ordered
 * list of source constants. onCreateDialog turns that list into row titles and maps a tapped row
 * back through the same list to onChoice. onChoice calls whichever of the two listener interfaces
 * the activity implements, and subclasses can reuse withArgs and override choices and onChoice.
 */
package ru.valvator.chatwidget.ui.document;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a file comes from: the camera, the gallery, a file or (when offered) the saved documents.
 * The host implements the listener of its kind.
 */
public class DocumentPickerDialog extends DialogFragment {

	public static final String TAG = "DocumentPickerDialog";

	/** The survey's form. */
	public interface Listener {
		void takePhoto();

		void attachFromGallery();

		void pickFile();

		void openDocumentScreen();
	}

	/** The documents screen's form. */
	public interface DocumentPickerListener {
		void onTakePhoto();

		void onPickFromGallery();

		void onPickFile();
	}

	/**
	 * Each value is also the index of its title in the names array of onCreateDialog, so a new
	 * source needs a title at the matching position.
	 */
	protected static final int CAMERA = 0, GALLERY = 1, FILE = 2, DOCUMENTS = 3, VIDEO = 4;

	public static DocumentPickerDialog newInstance(boolean provideDocument, boolean provideCamera, boolean provideFile) {
		return withArgs(new DocumentPickerDialog(), provideDocument, provideCamera, provideFile);
	}

	protected static <T extends DocumentPickerDialog> T withArgs(T dialog, boolean provideDocument, boolean provideCamera, boolean provideFile) {
		Bundle args = new Bundle();
		args.putBoolean("extra_document", provideDocument);
		args.putBoolean("extra_camera", provideCamera);
		args.putBoolean("extra_file", provideFile);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Expects the arguments written by withArgs, read under the same keys.
	 */
	protected List<Integer> choices() {
		List<Integer> choices = new ArrayList<>();
		if (getArguments().getBoolean("extra_camera")) choices.add(CAMERA);
		// Gallery is added without a flag, so the list is never empty; with camera off, file on
		// and documents off it is [GALLERY, FILE].
		choices.add(GALLERY);
		if (getArguments().getBoolean("extra_file")) choices.add(FILE);
		if (getArguments().getBoolean("extra_document")) choices.add(DOCUMENTS);
		return choices;
	}

	protected void onChoice(int choice) {
		Object host = requireActivity();
		// An activity implementing Listener takes precedence, and one implementing neither
		// interface gets no call; any choice other than camera, gallery or file ends in
		// openDocumentScreen here and in onPickFile below.
		if (host instanceof Listener) {
			Listener l = (Listener) host;
			if (choice == CAMERA) l.takePhoto();
			else if (choice == GALLERY) l.attachFromGallery();
			else if (choice == FILE) l.pickFile();
			else l.openDocumentScreen();
		} else if (host instanceof DocumentPickerListener) {
			DocumentPickerListener l = (DocumentPickerListener) host;
			if (choice == CAMERA) l.onTakePhoto();
			else if (choice == GALLERY) l.onPickFromGallery();
			else l.onPickFile();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Computed once and captured by the click listener, so row positions and choices stay
		// aligned.
		final List<Integer> choices = choices();
		final String[] names = {"Camera", "Gallery", "File", "My documents", "Video"};
		String[] titles = new String[choices.size()];
		for (int i = 0; i < titles.length; i++) titles[i] = names[choices.get(i)];
		return new AlertDialog.Builder(requireContext())
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's position, so row 1 of [GALLERY, FILE] becomes
						// FILE.
						onChoice(choices.get(which));
					}
				}).create();
	}
}
