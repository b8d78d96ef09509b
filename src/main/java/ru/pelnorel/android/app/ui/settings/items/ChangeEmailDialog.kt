/*
 * Presents the shared two-input dialog as a single-field form for entering a new email address,
 * backed by ChangeEmailPresenter. Each edit of the first input goes to validateEmail, and the
 * presenter answers through the base class's view methods, which enable the apply button or show
 * progress and errors. Pressing apply calls showLoading, which here submits the address through
 * onEmailSubmitted.
 */
package ru.pelnorel.android.app.ui.settings.items

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.jakewharton.rxbinding3.widget.textChanges
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.settings.email.ChangeEmailPresenter
import ru.pelnorel.android.app.presentation.settings.email.ChangeEmailView

class ChangeEmailDialog : TwoInputDialog(), ChangeEmailView {

    companion object

    @InjectPresenter
    lateinit var presenter: ChangeEmailPresenter

    @ProvidePresenter
    fun providePresenter(): ChangeEmailPresenter {
        // Moxy calls this to build the presenter, and each call creates its own change-email
        // component; onAttach creates another one for field injection.
        return AndroidInjector.getInstance()
            .createChangeEmailComponent()
            .getPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AndroidInjector.getInstance()
            .createChangeEmailComponent()
            .inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Validate the input on every text change.
        requireView().findViewById<AppCompatEditText>(R.id.input1).textChanges().subscribe {
            // RxBinding's textChanges emits the field's current text as soon as it is subscribed,
            // so validateEmail runs once right away, before the user types.
            onInputChanged(it)
        }
        requireView().findViewById<AppCompatTextView>(R.id.textDialogTitle).setText(R.string.email)
        requireView().findViewById<AppCompatEditText>(R.id.input1).setHint(R.string.enter_new_email)
        requireView().findViewById<AppCompatEditText>(R.id.input1).inputType = textInputType
        // Apply starts disabled; it becomes clickable only when the presenter calls
        // setEmailEnabled(true), which also attaches its click listener.
        requireView().findViewById<AppCompatTextView>(R.id.textApplyChange).isEnabled = false
    }

    private fun onInputChanged(text: CharSequence) {
        presenter.validateEmail(text.toString())
    }

    override fun showLoading() {
        val email = requireView().findViewById<AppCompatEditText>(R.id.input1).text.toString().trim()
        presenter.onEmailSubmitted(email)
    }
}
