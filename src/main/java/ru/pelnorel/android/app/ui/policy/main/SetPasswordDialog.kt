/*
 * Reuses the two-input dialog layout as a single password input, hiding the second input and the
 * divider, and sends its events to SetPasswordPresenter. Each text change asks the presenter for a
 * check, and the presenter answers through showPasswordHint, which colours the hint and enables
 * save only for a valid password. onPasswordSaved dismisses the dialog.
 */
package ru.pelnorel.android.app.ui.policy.main

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.policy.main.SetPasswordPresenter
import ru.pelnorel.android.app.presentation.policy.main.SetPasswordView
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeInvisible
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.common.ErrorPanelFragment

/**
 * Asks a user who has no password yet for one, on the one-input form of d_two_input: save sends it,
 * skip closes the dialog. The hint under the input tells whether the typed password is valid.
 */
class SetPasswordDialog : MvpAppCompatDialogFragment(), SetPasswordView {

    /**
     * moxyPresenter builds the presenter from the set-password component only when Moxy has none
     * stored, so one instance can serve a recreated dialog.
     */
    private val presenter: SetPasswordPresenter by moxyPresenter {
        AndroidInjector.getInstance().createSetPasswordComponent().getPresenter()
    }

    /**
     * Looked up through requireView on each access, so it throws IllegalStateException before the
     * view exists or after it is destroyed.
     */
    private val input get() = requireView().findViewById<EditText>(R.id.input1)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.d_two_input, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.textDialogTitle).setText(R.string.main_options_set_password_action)
        view.findViewById<View>(R.id.divider).makeGone()
        view.findViewById<View>(R.id.containerInput2).makeGone()
        input.setHint(R.string.login_password_hint)
        // Every edit, deletions included, triggers a check, so the hint and the save button follow
        // the current text.
        input.doAfterTextChanged { presenter.checkPassword(it.toString()) }
        view.findViewById<View>(R.id.toggleShowPassword1).setOnClickListener {
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            presenter.onPasswordShown()
        }
        view.findViewById<TextView>(R.id.cancelApplyChange).apply {
            setText(R.string.skip)
            setOnClickListener { presenter.skipPassword() }
        }
        view.findViewById<View>(R.id.textApplyChange).apply {
            // Save starts disabled; showPasswordHint enables it once the presenter reports a valid
            // password.
            isEnabled = false
            setOnClickListener { presenter.submitPassword(input.text.toString()) }
        }
    }

    override fun showContent() {
        requireView().findViewById<View>(R.id.textDialogTitle).makeVisible()
    }

    override fun hideContent() {
        requireView().findViewById<View>(R.id.textDialogTitle).makeGone()
    }

    override fun showPasswordHint(isValid: Boolean) {
        requireView().findViewById<TextView>(R.id.textApplyError).apply {
            setText(R.string.set_password_hint)
            // Example: isValid true colours the hint insurance_item_positive and enables save;
            // false colours it error_red and disables save.
            setTextColor(ContextCompat.getColor(context, if (isValid) R.color.insurance_item_positive else R.color.error_red))
            makeVisible()
        }
        requireView().findViewById<View>(R.id.textApplyChange).isEnabled = isValid
    }

    override fun setLoading(show: Boolean) {
        // While loading, the input and the save button are disabled and the progress view is
        // shown.
        input.isEnabled = !show
        requireView().findViewById<View>(R.id.textApplyChange).isEnabled = !show
        if (show) requireView().findViewById<View>(R.id.progress1ApplyChange).makeVisible()
        else requireView().findViewById<View>(R.id.progress1ApplyChange).makeInvisible()
    }

    override fun showErrorDialog(title: String) {
        // Shown through childFragmentManager under the tag ERROR_DIALOG, so it belongs to this
        // dialog; the second argument is left empty.
        ErrorPanelFragment.newInstance(title, "", R.drawable.img_common_error).show(childFragmentManager, "ERROR_DIALOG")
    }

    override fun onPasswordSaved() {
        dismiss()
    }
}
