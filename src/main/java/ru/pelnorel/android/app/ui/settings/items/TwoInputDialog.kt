/*
 * Provides the shared dialog that both settings dialogs extend, and implements the view callbacks
 * the presenters use to drive it. Subclasses fill in the title, hints, input types and validation,
 * and the base class handles cancel, apply, progress, error text and dismissal. The apply button
 * carries a click listener only while setEmailEnabled(true) is in effect; a click calls the
 * subclass's showLoading, which submits. The presenter then calls setEmailSwitch to lock the
 * inputs during the request, setEmailRadio to report an error, or hideLoading to close the dialog.
 */
package ru.pelnorel.android.app.ui.settings.items

import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import moxy.MvpAppCompatDialogFragment
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.settings.email.ChangeEmailView
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeInvisible
import ru.pelnorel.android.app.system.makeVisible

/**
 * Base dialog with two inputs, shared by [ChangeEmailDialog] and [ChangePasswordDialog].
 */
abstract class TwoInputDialog : MvpAppCompatDialogFragment(), ChangeEmailView {

    /**
     * This value also works as a marker: setEmailSwitch never re-shows an eye toggle for a field
     * whose type equals it.
     */
    val textInputType = InputType.TYPE_CLASS_TEXT or
        InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS

    /**
     * togglePasswordVisibility compares against this exact value, so a field holding any other
     * type is switched to this one on the next toggle.
     */
    val passwordInputType = InputType.TYPE_CLASS_TEXT or
        InputType.TYPE_TEXT_VARIATION_PASSWORD

    private val visiblePasswordInputType = InputType.TYPE_CLASS_TEXT or
        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Adjust-resize shrinks the dialog window when the soft keyboard opens, so the inputs and
        // buttons stay above it.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return dialog
    }

    /**
     * With a null root, the layout params declared on the layout's root are ignored, so sizing
     * comes from the dialog window.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.d_two_input, null)

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * super is not called here; subclasses must call super.onViewCreated so that this cancel
     * listener gets attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatTextView>(R.id.cancelApplyChange).setOnClickListener(::onCancelClick)
    }

    /**
     * While loading, both inputs are disabled, both progress bars are shown and both eye toggles
     * are hidden; when loading ends, these steps are undone.
     */
    override fun setEmailSwitch(loading: Boolean) {
        requireView().findViewById<AppCompatEditText>(R.id.input1).isEnabled = !loading
        requireView().findViewById<AppCompatEditText>(R.id.input2).isEnabled = !loading

        if (loading) {
            requireView().findViewById<ProgressBar>(R.id.progress1ApplyChange).makeVisible()
            requireView().findViewById<ProgressBar>(R.id.progress2ApplyChange).makeVisible()
            requireView().findViewById<ImageView>(R.id.toggleShowPassword1).makeInvisible()
            requireView().findViewById<ImageView>(R.id.toggleShowPassword2).makeInvisible()
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress1ApplyChange).makeInvisible()
            requireView().findViewById<ProgressBar>(R.id.progress2ApplyChange).makeInvisible()
            // The email dialog sets input1 to textInputType, so its toggle stays hidden, but a
            // password field in either type (hidden or visible) gets its toggle back.
            if (requireView().findViewById<AppCompatEditText>(R.id.input1).inputType != textInputType) requireView().findViewById<ImageView>(R.id.toggleShowPassword1).makeVisible()
            if (requireView().findViewById<AppCompatEditText>(R.id.input2).inputType != textInputType) requireView().findViewById<ImageView>(R.id.toggleShowPassword2).makeVisible()
        }
    }

    /**
     * An error ends the loading state first, so the inputs are usable again before the message is
     * shown.
     */
    override fun setEmailRadio(text: String) {
        setEmailSwitch(false)
        requireView().findViewById<AppCompatTextView>(R.id.textApplyError).text = text
        requireView().findViewById<AppCompatTextView>(R.id.textApplyError).makeVisible()
    }

    private fun onApplyClick(view: View) {
        showLoading()
    }

    /**
     * The listener is removed, not just the button disabled, so a disabled apply button can never
     * reach showLoading.
     */
    override fun setEmailEnabled(enabled: Boolean) {
        requireView().findViewById<AppCompatTextView>(R.id.textApplyChange).isEnabled = enabled
        if (enabled) requireView().findViewById<AppCompatTextView>(R.id.textApplyChange).setOnClickListener(::onApplyClick)
        else requireView().findViewById<AppCompatTextView>(R.id.textApplyChange).setOnClickListener(null)
    }

    fun togglePasswordVisibility(input: EditText, eye: ImageView) {
        // A hidden password becomes visible and its eye turns dark gray; any other type, visible
        // or not, becomes a hidden password and its eye takes the primary color.
        if (input.inputType == passwordInputType) {
            input.inputType = visiblePasswordInputType
            eye.setColorFilter(
                ContextCompat.getColor(requireContext(), android.R.color.darker_gray),
                PorterDuff.Mode.MULTIPLY
            )
        } else {
            input.inputType = passwordInputType
            eye.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY
            )
        }

        // Changing the input type resets the cursor, so move it back to the end of the text.
        input.setSelection(input.text.length)
    }

    override fun setEmailSwitchLoading(visible: Boolean) {
        // This shows or hides only the error text; the progress bars are controlled by
        // setEmailSwitch.
        if (visible) requireView().findViewById<AppCompatTextView>(R.id.textApplyError).makeVisible()
        else requireView().findViewById<AppCompatTextView>(R.id.textApplyError).makeGone()
    }

    /**
     * Here the presenter's hideLoading closes the whole dialog, while showLoading, called from
     * apply, starts the submission.
     */
    override fun hideLoading() {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
