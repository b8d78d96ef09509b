/*
 * Shows an OK/Cancel prompt; only OK calls back into the host activity, and Cancel, having no
 * listener, just closes the dialog.
 */
package ru.valvator.chatwidget.ui.image;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.valvator.chatwidget.R;

/**
 * Asks before a document is deleted; the host deletes it in onReload.
 */
public class DeleteConfirmDialog extends DialogFragment {

	public static final String TAG = "DeleteConfirmDialog";

	public interface DeleteConfirmListener {
		void onReload();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The OK handler casts the activity to DeleteConfirmListener, so a host without it throws
		// ClassCastException on OK.
		return new AlertDialog.Builder(requireContext())
				.setMessage("Delete this document?")
				.setPositiveButton(R.string.chatwidget_dialog_activity_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((DeleteConfirmListener) requireActivity()).onReload();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
