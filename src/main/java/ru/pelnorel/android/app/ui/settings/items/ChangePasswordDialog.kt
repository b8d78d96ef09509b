/*
 * Presents the shared two-input dialog as a password-change form with an old-password field and a
 * new-password field, each with its own eye toggle. Every edit of either field sends the trimmed
 * pair of current values to ChangePasswordPresenter.validatePasswords, so the presenter always
 * judges both fields together. It answers through the base class's view methods, which enable
 * apply or show progress and errors. Pressing apply reaches showLoading, which submits the trimmed
 * pair through changePassword. The eye toggles flip the field's input type through the base
 * class's togglePasswordVisibility.
 */
package ru.pelnorel.android.app.ui.settings.items

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.jakewharton.rxbinding3.widget.textChanges
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.settings.password.ChangePasswordPresenter
import ru.pelnorel.android.app.presentation.settings.password.ChangePasswordView
import ru.pelnorel.android.app.system.makeVisible

class ChangePasswordDialog : TwoInputDialog(), ChangePasswordView {

    companion object

    @InjectPresenter
    lateinit var presenter: ChangePasswordPresenter

    @ProvidePresenter
    fun providePresenter(): ChangePasswordPresenter {
        // Built from createChangePasswordComponent, not the settings subcomponent used by the email
        // dialog.
        return AndroidInjector.getInstance()
            .createChangePasswordComponent()
            .getPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each attach builds a new change-password component just to inject this dialog's
        // dependencies.
        AndroidInjector.getInstance()
            .createChangePasswordComponent()
            .inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Validate both passwords on every text change of either input.
        requireView().findViewById<AppCompatEditText>(R.id.input1).textChanges().subscribe {
            // textChanges emits each field's current text as soon as it is subscribed, so
            // validatePasswords runs twice during setup, before anything is typed.
            onOldPasswordChanged(it)
        }
        requireView().findViewById<AppCompatEditText>(R.id.input2).textChanges().subscribe {
            onNewPasswordChanged(it)
        }

        requireView().findViewById<AppCompatEditText>(R.id.input1)
            .setPadding(0, 0, view.resources.getDimensionPixelSize(R.dimen.dp52), 0)
        requireView().findViewById<AppCompatEditText>(R.id.input2)
            .setPadding(0, 0, view.resources.getDimensionPixelSize(R.dimen.dp52), 0)
        // The click handlers pick their own field and eye, because the shared
        // togglePasswordVisibility needs both views passed in.
        requireView().findViewById<ImageView>(R.id.toggleShowPassword1).setOnClickListener(::toggleOldPasswordVisibility)
        requireView().findViewById<ImageView>(R.id.toggleShowPassword2).setOnClickListener(::toggleNewPasswordVisibility)
        // Both toggles, the divider and the second input's container are made visible here, which
        // turns the shared layout into a two-field form.
        requireView().findViewById<ImageView>(R.id.toggleShowPassword1).makeVisible()
        requireView().findViewById<ImageView>(R.id.toggleShowPassword2).makeVisible()
        requireView().findViewById<AppCompatTextView>(R.id.textDialogTitle).setText(R.string.changing_password)
        requireView().findViewById<AppCompatEditText>(R.id.input1).setHint(R.string.old_password)
        // The field must be set to exactly passwordInputType, because togglePasswordVisibility and
        // setEmailSwitch decide what to do by comparing input types for equality.
        requireView().findViewById<AppCompatEditText>(R.id.input1).inputType = passwordInputType
        requireView().findViewById<AppCompatEditText>(R.id.input2).setHint(R.string.new_password)
        requireView().findViewById<AppCompatEditText>(R.id.input2).inputType = passwordInputType
        requireView().findViewById<View>(R.id.divider).makeVisible()
        requireView().findViewById<FrameLayout>(R.id.containerInput2).makeVisible()
        requireView().findViewById<AppCompatTextView>(R.id.textApplyChange).isEnabled = false
    }

    private fun onOldPasswordChanged(text: CharSequence) {
        // Each handler takes the changed value from the event and reads the other field directly,
        // so the presenter always gets an (old, new) pair.
        val oldPassword = text.toString().trim()
        val newPassword = requireView().findViewById<AppCompatEditText>(R.id.input2).text.toString().trim()

        presenter.validatePasswords(oldPassword, newPassword)
    }

    private fun onNewPasswordChanged(text: CharSequence) {
        val oldPassword = requireView().findViewById<AppCompatEditText>(R.id.input1).text.toString().trim()
        val newPassword = text.toString().trim()

        presenter.validatePasswords(oldPassword, newPassword)
    }

    /**
     * The clicked view is not needed, because the method looks up input1 and toggleShowPassword1
     * itself.
     */
    private fun toggleOldPasswordVisibility(view: View) {
        val input1 = requireView().findViewById<AppCompatEditText>(R.id.input1)
        val eye1 = requireView().findViewById<ImageView>(R.id.toggleShowPassword1)
        togglePasswordVisibility(input1, eye1)
    }

    private fun toggleNewPasswordVisibility(view: View) {
        val input2 = requireView().findViewById<AppCompatEditText>(R.id.input2)
        val eye2 = requireView().findViewById<ImageView>(R.id.toggleShowPassword2)
        togglePasswordVisibility(input2, eye2)
    }

    override fun showLoading() {
        // Both values are trimmed the same way as during validation, so the submitted pair matches
        // what validatePasswords last approved.
        val oldPassword = requireView().findViewById<AppCompatEditText>(R.id.input1).text.toString().trim()
        val newPassword = requireView().findViewById<AppCompatEditText>(R.id.input2).text.toString().trim()
        presenter.changePassword(oldPassword, newPassword)
    }
}
