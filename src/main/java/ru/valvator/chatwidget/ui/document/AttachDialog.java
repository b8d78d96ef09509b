/*
 * Extends DocumentPickerDialog, replacing its FILE choice with VIDEO placed right after GALLERY
 * and routing each choice to the host activity's Listener.
 */
package ru.valvator.chatwidget.ui.document;

import java.util.List;

/**
 * The chat's attach dialog: DocumentPickerDialog with a video choice and the chat's listener.
 */
public class AttachDialog extends DocumentPickerDialog {

	public static final String TAG = "AttachDialog";

	public interface Listener {
		void onPickCamera();

		void onPickMedia();

		void onPickVideo();

		void onOpenDocument();
	}

	public static AttachDialog newInstance(boolean provideDocument, boolean provideCamera, boolean provideVideo) {
		return withArgs(new AttachDialog(), provideDocument, provideCamera, provideVideo);
	}

	@Override
	protected List<Integer> choices() {
		List<Integer> choices = super.choices();
		// Integer.valueOf makes this remove by value, not by index. If GALLERY is absent, indexOf
		// gives -1, so VIDEO goes first.
		if (choices.remove(Integer.valueOf(FILE))) choices.add(choices.indexOf(GALLERY) + 1, VIDEO);
		return choices;
	}

	@Override
	protected void onChoice(int choice) {
		// The host activity must implement Listener, or this cast throws ClassCastException.
		Listener l = (Listener) requireActivity();
		if (choice == CAMERA) l.onPickCamera();
		else if (choice == GALLERY) l.onPickMedia();
		else if (choice == VIDEO) l.onPickVideo();
		else l.onOpenDocument();
	}
}
