/*
 * Builds a cancelable AlertDialog with no buttons, taking its title and message from string
 * resources. ResultFragment shows it when the storage permission is denied or needs a rationale.
 */
package ru.pelnorel.android.app.ui.buyflow.result

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.pelnorel.android.app.R

class WritePermissionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.permission_require))
                .setMessage(getString(R.string.write_permission_for_download))
                .setCancelable(true)
                .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
