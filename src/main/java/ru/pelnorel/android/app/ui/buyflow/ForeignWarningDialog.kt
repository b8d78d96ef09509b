/*
 * Shows a bottom sheet warning whose OK button runs a caller-supplied callback and then dismisses
 * the sheet. The companion show() builds the dialog with that callback and shows it under the tag
 * "ForeignPopup". The layout is inflated in onCreateView and the button is wired in onViewCreated,
 * so handleOkClick can only fire once the view exists.
 */
package ru.pelnorel.android.app.ui.buyflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ru.pelnorel.android.app.R

class ForeignWarningDialog(private val okClickListener: () -> Unit = {}) : BottomSheetDialogFragment() {

    companion object {
        fun show(fm: FragmentManager, okClickListener: () -> Unit = {}) {
            val foreignPopup = ForeignWarningDialog(okClickListener)
            foreignPopup.show(fm, "ForeignPopup")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.d_foreign_warning, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.buttonOk).setOnClickListener(::handleOkClick)
    }

    private fun handleOkClick(@Suppress("UNUSED_PARAMETER") view: View) {
        okClickListener()
        dismiss()
    }
}
