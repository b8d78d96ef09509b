/*
 * Shows an edit box prefilled with the "extra_name" argument; on OK the trimmed text goes with the
 * "extra_id" argument to the host activity's onUploadFile. A blank name makes OK just close the
 * dialog with no call.
 */
package ru.valvator.chatwidget.ui.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.valvator.chatwidget.R;

/**
 * Asks for a document's name ("extra_name") and saves the document ("extra_id") under it.
 */
public class DocumentNameDialog extends DialogFragment {

	public static final String TAG = "DocumentNameDialog";

	public interface DocumentNameListener {
		void onUploadFile(String uri, String filename);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments bundle must be set before the dialog is shown, since getArguments() is
		// read without a null check.
		final String id = getArguments().getString("extra_id");
		final EditText input = new EditText(requireContext());
		input.setText(getArguments().getString("extra_name"));
		return new AlertDialog.Builder(requireContext())
				.setView(input)
				.setPositiveButton(R.string.chatwidget_dialog_activity_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = input.getText().toString().trim();
						// The host activity must implement DocumentNameListener, or this cast
						// throws ClassCastException when OK is tapped.
						if (!name.isEmpty()) ((DocumentNameListener) requireActivity()).onUploadFile(id, name);
					}
				}).create();
	}
}
