/*
 * Builds a plain alert with the chat title, the welcome text and an OK button whose null listener
 * means a tap only dismisses it.
 */
package ru.valvator.chatwidget.ui.chat;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.valvator.chatwidget.R;

/**
 * Greets the user on a chat's first opening.
 */
public class WelcomeDialog extends DialogFragment {

	public static final String TAG = "WelcomeDialog";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(requireContext())
				.setTitle(R.string.chatwidget_chat_toolbar_title)
				.setMessage(R.string.chatwidget_welcome_message)
				.setPositiveButton(R.string.chatwidget_dialog_activity_ok, null)
				.create();
	}
}
