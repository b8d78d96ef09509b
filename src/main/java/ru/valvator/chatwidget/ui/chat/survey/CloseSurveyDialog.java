/*
 * Confirms leaving the survey: OK calls the host activity's closeSurvey, and Cancel, with a null
 * listener, only dismisses the dialog.
 */
package ru.valvator.chatwidget.ui.chat.survey;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks before the survey is left.
 */
public class CloseSurveyDialog extends DialogFragment {

	public static final String TAG = "CloseSurveyDialog";

	public interface Listener {
		void closeSurvey();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(requireContext())
				.setMessage("Leave the questionnaire?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Listener) requireActivity()).closeSurvey();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
