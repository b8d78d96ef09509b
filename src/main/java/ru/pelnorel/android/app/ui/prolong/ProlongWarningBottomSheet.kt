/*
 * Shows a bottom sheet whose OK button hands the stored policy number to a callback and then
 * dismisses the sheet. newInstance puts the policy number and an optional date into the fragment
 * arguments. onViewCreated reads the date to decide whether to fill the description, and
 * onOkClicked reads the number.
 */
package ru.pelnorel.android.app.ui.prolong

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.system.makeVisible

/**
 * The listener is held only by the constructor, not by the arguments. If the framework recreates
 * the sheet through its no-argument constructor, the listener falls back to the empty default and
 * OK then only dismisses.
 */
class ProlongWarningBottomSheet(private val okClickListener: (policyNumber: String) -> Unit = {}) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.d_prolong_warning, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The description is shown and filled only when a date was supplied. With a null date it
        // keeps whatever visibility the layout gives it.
        val date = arguments?.getString(KEY_DATE)
        if (date != null) {
            view.findViewById<TextView>(R.id.descriptionView).makeVisible()
            view.findViewById<TextView>(R.id.descriptionView).text = getString(R.string.prolong_yearly_policy_description, date)
        }

        view.findViewById<TextView>(R.id.buttonOk).setOnClickListener(this::onOkClicked)
    }

    private fun onOkClicked(button: View) {
        // A missing number argument turns into an empty string, so the callback always gets a
        // non-null value.
        okClickListener.invoke(arguments?.getString(KEY_NUMBER) ?: "")
        dismiss()
    }

    companion object {
        private const val KEY_NUMBER = "key_number"
        private const val KEY_DATE = "key_date"

        fun newInstance(
            policyNumber: String,
            date: String?,
            okClickListener: (policyNumber: String) -> Unit
        ): ProlongWarningBottomSheet {
            return ProlongWarningBottomSheet(okClickListener)
                .apply {
                    // These keys must match the ones read in onViewCreated and onOkClicked. A null
                    // date is stored as null, which leaves the description untouched.
                    arguments = Bundle().apply {
                        putString(KEY_DATE, date)
                        putString(KEY_NUMBER, policyNumber)
                    }
                }
        }
    }
}
