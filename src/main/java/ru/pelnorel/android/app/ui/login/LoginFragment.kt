/*
 * Drives a two-step sign-in screen: the user first enters an email, then a password, and the
 * presenter decides which step, button state and messages are shown by calling back through the
 * LoginView methods. Clicks and every text change are forwarded to the presenter with the current
 * contents of both fields. Text-change subscriptions live in disposables from onViewCreated until
 * onDestroyView. The soft keyboard is forced visible while the view exists and reset when it is
 * torn down. Every view lookup goes through requireView(), so these callbacks may only run while
 * the view exists.
 */
package ru.pelnorel.android.app.ui.login

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil
import moxy.ktx.moxyPresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.login.LoginView
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.common.MessagePanelFragment
import ru.pelnorel.android.app.ui.login.password.PasswordResetFragment

class LoginFragment : BaseFragment(), LoginView {

    companion object {
        fun create() = LoginFragment()
    }

    /**
     * Built by Moxy's delegate from a login component created through AndroidInjector; Moxy keeps
     * this presenter across configuration changes instead of building one for each new fragment
     * instance.
     */
    private val presenter by moxyPresenter {
        AndroidInjector
            .getInstance()
            .createLoginComponent()
            .getPresenter()
    }

    override val layoutId: Int = R.layout.f_login

    /**
     * Holds every subscription added through addDisposable. onDestroyView calls disposables.clear()
     * before super.onDestroyView().
     */
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Focus and keyboard go to the email field so the screen opens ready for the first step.
        requireView().findViewById<EditText>(R.id.email).requestFocus()
        UIUtil.showKeyboard(requireContext(), requireView().findViewById<EditText>(R.id.email))
        requireView().findViewById<ImageView>(R.id.navigateBack).setOnClickListener { presenter.onBackPressed() }

        // The eye icon calls presenter.hideError(); in this fragment, hideError is the method that
        // flips the password between masked and plain text.
        requireView().findViewById<ImageView>(R.id.toggleShowPassword).setOnClickListener { presenter.hideError() }
        requireView().findViewById<TextView>(R.id.forgetPassword).setOnClickListener { presenter.onForgotPassword() }

        // Both fields feed the same validateInput call with the current email and password, so
        // editing either one revalidates the pair; RxBinding emits the current text on
        // subscription, so validation also runs once per field when the view is created.
        addDisposable(
            RxTextView.textChanges(requireView().findViewById<EditText>(R.id.email))
                .subscribe { presenter.validateInput(requireView().findViewById<EditText>(R.id.email).text.toString(), requireView().findViewById<EditText>(R.id.password).text.toString()) }
        )
        addDisposable(
            RxTextView.textChanges(requireView().findViewById<EditText>(R.id.password))
                .subscribe { presenter.validateInput(requireView().findViewById<EditText>(R.id.email).text.toString(), requireView().findViewById<EditText>(R.id.password).text.toString()) }
        )
        // Both values are sent on every click, in either step; which of them matters is left to
        // the presenter.
        requireView().findViewById<TextView>(R.id.loginButton).setOnClickListener {
            presenter.onSubmit(
                requireView().findViewById<EditText>(R.id.email).text.toString(),
                requireView().findViewById<EditText>(R.id.password).text.toString()
            )
        }

        // Keeps the keyboard open for this screen; onDestroyView restores SOFT_INPUT_ADJUST_RESIZE
        // for whatever is shown next.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        view.applyInsets()
    }

    override fun onDestroyView() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        UIUtil.hideKeyboard(requireActivity())
        // Clearing before super stops text-change callbacks, which call requireView(), from
        // running after the view is gone, where requireView() would throw.
        disposables.clear()
        super.onDestroyView()
    }

    override fun handleBackPressed(): Boolean {
        presenter.onBackPressed()
        // Returning true consumes the back press, so leaving the screen is left entirely to
        // presenter.onBackPressed().
        return true
    }

    override fun setButtonState(enabled: Boolean, title: String) {
        // The background is reset to colorPrimary each time, undoing the delete_icon_color
        // background that showMessage sets; a disabled button is dimmed to 0.2 alpha and made
        // unclickable.
        requireView().findViewById<TextView>(R.id.loginButton).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        requireView().findViewById<TextView>(R.id.loginButton).text = title
        requireView().findViewById<TextView>(R.id.loginButton).alpha = if (enabled) 1.0f else 0.2f
        requireView().findViewById<TextView>(R.id.loginButton).isClickable = enabled
    }

    override fun hideError() {
        val passwordInput = requireView().findViewById<EditText>(R.id.password)
        val hideButton = requireView().findViewById<ImageView>(R.id.toggleShowPassword)
        // Acts as a toggle: masked text becomes plain with a gray icon, and plain text becomes
        // masked with a colorPrimary icon.
        if (passwordInput.transformationMethod is PasswordTransformationMethod) {
            passwordInput.transformationMethod = null
            hideButton.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY)
        } else {
            passwordInput.transformationMethod = PasswordTransformationMethod()
            hideButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
        }
        // Moves the cursor back to the end of the password after the transformation change.
        requireView().findViewById<EditText>(R.id.password).setSelection(requireView().findViewById<EditText>(R.id.password).text.length)
    }

    override fun setLoading(loading: Boolean) {
        // Only the field of the current step stays editable. For example, with passwordLayout
        // visible and loading false, email is disabled and password is enabled; with loading true,
        // both are disabled.
        requireView().findViewById<EditText>(R.id.email).isEnabled = !loading && requireView().findViewById<FrameLayout>(R.id.passwordLayout).visibility != View.VISIBLE
        requireView().findViewById<EditText>(R.id.password).isEnabled = !loading && requireView().findViewById<FrameLayout>(R.id.passwordLayout).visibility == View.VISIBLE
        requireView().findViewById<TextView>(R.id.loginButton).isClickable = !loading
        // The progress bar takes the button's place while loading, so only one of the two is
        // visible at a time.
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = if (loading) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.loginButton).visibility = if (loading) View.GONE else View.VISIBLE
    }

    override fun setState(state: LoginView.LoginState) {
        // Any LoginState other than EMAIL and PASSWORD leaves the screen unchanged.
        when (state) {
            LoginView.LoginState.EMAIL -> showEmailStep()
            LoginView.LoginState.PASSWORD -> showPasswordStep()
            else -> Unit
        }
    }

    override fun showMessage(description: String) {
        // The login button doubles as a message banner: it shows the text at full opacity on
        // delete_icon_color and stays unclickable until setButtonState runs again.
        requireView().findViewById<TextView>(R.id.loginButton).isClickable = false
        requireView().findViewById<TextView>(R.id.loginButton).alpha = 1.0f
        requireView().findViewById<TextView>(R.id.loginButton).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.delete_icon_color))
        requireView().findViewById<TextView>(R.id.loginButton).text = description
    }

    override fun showErrorDialog(title: String, description: String) {
        MessagePanelFragment.newInstance(title, description)
            .show(childFragmentManager, "message_bottom_dialog")
    }

    override fun showForgotPassword() {
        // Prefills the reset dialog with the typed email, trimmed of surrounding whitespace.
        PasswordResetFragment.newInstance(requireView().findViewById<EditText>(R.id.email).text.toString().trim())
            .show(childFragmentManager, "password_reset")
    }

    override fun showEmail(value: String) {
        requireView().findViewById<EditText>(R.id.email).setText(value, TextView.BufferType.EDITABLE)
        // Places the cursor after the inserted text.
        requireView().findViewById<EditText>(R.id.email).setSelection(value.length)
    }

    private fun showEmailStep() {
        requireView().findViewById<EditText>(R.id.email).isEnabled = true
        requireView().findViewById<EditText>(R.id.email).requestFocus()

        requireView().findViewById<EditText>(R.id.password).isEnabled = false
        // Returning to the email step discards any password typed so far.
        requireView().findViewById<EditText>(R.id.password).setText("")
        requireView().findViewById<View>(R.id.divider).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.passwordLayout).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.forgetPassword).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.loginDescription).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.loginButton).setText(R.string.next)
    }

    private fun showPasswordStep() {
        // Переключаем на ввод пароля
        requireView().findViewById<EditText>(R.id.password).isEnabled = true
        requireView().findViewById<EditText>(R.id.password).requestFocus()

        requireView().findViewById<EditText>(R.id.email).isEnabled = false
        requireView().findViewById<View>(R.id.divider).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.passwordLayout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.forgetPassword).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.loginDescription).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.loginButton).setText(R.string.login_title)
        // The keyboard is shown for the password field, since focus has moved away from the
        // now-disabled email field.
        UIUtil.showKeyboard(requireContext(), requireView().findViewById<EditText>(R.id.password))
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
