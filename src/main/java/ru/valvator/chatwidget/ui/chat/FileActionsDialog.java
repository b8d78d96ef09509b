/*
 * Offers two actions, titled with the attachment's "extra_name", and reports the choice to the
 * host activity for the "extra_id" argument. A download is routed by the name's extension: an
 * image extension goes to onAttachImage, any other to onAttachFile.
 */
package ru.valvator.chatwidget.ui.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.valvator.chatwidget.common.FileNameUtils;
import ru.valvator.chatwidget.network.AttachmentTypes;

/**
 * Actions on an attachment of the chat ("extra_id", "extra_name"): download it or delete it.
 */
public class FileActionsDialog extends DialogFragment {

	public static final String TAG = "FileActionsDialog";

	public interface Listener {
		void onAttachImage(String messageId);

		void onAttachFile(String messageId);

		void onDeleteItem(String messageId);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String id = getArguments().getString("extra_id");
		final String name = getArguments().getString("extra_name");
		return new AlertDialog.Builder(requireContext())
				.setTitle(name)
				.setItems(new String[]{"Download", "Delete"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Listener listener = (Listener) requireActivity();
						if (which == 1) {
							listener.onDeleteItem(id);
						} else if (java.util.Arrays.asList(AttachmentTypes.IMAGE_EXTENSIONS).contains(FileNameUtils.getExtension(name))) {
							listener.onAttachImage(id);
						} else {
							listener.onAttachFile(id);
						}
					}
				}).create();
	}
}
