/*
 * Builds a one-button alert dialog whose title and message are read from the fragment arguments
 * under "tag_title" and "tag_message". Pressing OK only dismisses the dialog.
 */
package ru.pelnorel.android.app.ui.common

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.pelnorel.android.app.R

class AlertDialogFragment : DialogFragment() {

    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the arguments or a key are absent, null is passed for that title or message.
        return AlertDialog.Builder(requireContext())
            .setTitle(arguments?.getString("tag_title"))
            .setMessage(arguments?.getString("tag_message"))
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
