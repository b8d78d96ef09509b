/*
 * Shows a bottom sheet reporting the outcome of a password reset request for one email, driven by
 * a Moxy presenter through the PasswordResetView callbacks. newInstance stores the email in the
 * arguments, and providePresenter reads it back when building the presenter through
 * AndroidInjector. The presenter then switches the sheet between a progress state, a result state
 * and an error state that has a retry link, and a tap on that link calls presenter.retry.
 */
package ru.pelnorel.android.app.ui.login.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.login.password.PasswordResetPresenter
import ru.pelnorel.android.app.presentation.login.password.PasswordResetView
import ru.pelnorel.android.app.system.MvpBottomSheetFragment
import ru.pelnorel.android.app.system.makeInvisible
import ru.pelnorel.android.app.system.makeVisible

class PasswordResetFragment : MvpBottomSheetFragment(), PasswordResetView {

    /**
     * Filled in by Moxy, which takes the instance from providePresenter when it has none retained
     * for this view.
     */
    @InjectPresenter
    lateinit var presenter: PasswordResetPresenter

    /**
     * Reads the email that newInstance stored under the same "email" key; if the arguments or the
     * key are missing, an empty string is passed on.
     */
    @ProvidePresenter
    fun providePresenter(): PasswordResetPresenter =
        AndroidInjector.getInstance()
            .createPasswordResetComponent(arguments?.getString("email", "").orEmpty()).getPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(
            R.layout.l_bottom_loading,
            container,
            false
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In this class only showError makes the link visible, so a retry is offered just after a
        // failure.
        view.findViewById<AppCompatTextView>(R.id.textRetryResetPassword).setOnClickListener {
            presenter.retry()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Hides the soft keyboard once the host activity exists, so it does not cover the sheet.
        UIUtil.hideKeyboard(activity)
    }

    override fun showTitles(title: String, description: String) {
        // showLoading(false) brings back the title and description but leaves the retry link as it
        // was, so each result method sets the link's visibility itself afterwards.
        showLoading(false)
        view!!.apply {
            findViewById<AppCompatTextView>(R.id.textRetryResetPassword).makeInvisible()
            findViewById<AppCompatTextView>(R.id.textBottomTitle).text = title
            findViewById<AppCompatTextView>(R.id.textBottomDescription).text = description
        }
    }

    override fun showError(title: String, description: String) {
        showLoading(false)
        view!!.apply {
            findViewById<AppCompatTextView>(R.id.textRetryResetPassword).makeVisible()
            findViewById<AppCompatTextView>(R.id.textBottomTitle).text = title
            findViewById<AppCompatTextView>(R.id.textBottomDescription).text = description
        }
    }

    override fun showLoading(loading: Boolean) {
        // All three view callbacks dereference view with !!, so the presenter's calls must arrive
        // between onViewCreated and onDestroyView.
        view!!.apply {
            if (loading) {
                findViewById<AppCompatTextView>(R.id.textRetryResetPassword).makeInvisible()
                findViewById<AppCompatTextView>(R.id.textBottomTitle).makeInvisible()
                findViewById<AppCompatTextView>(R.id.textBottomDescription).makeInvisible()
                findViewById<ProgressBar>(R.id.progressBottom).makeVisible()
            } else {
                findViewById<ProgressBar>(R.id.progressBottom).makeInvisible()
                findViewById<AppCompatTextView>(R.id.textBottomTitle).makeVisible()
                findViewById<AppCompatTextView>(R.id.textBottomDescription).makeVisible()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Use this factory rather than the constructor, because the presenter needs the email that
         * it puts into the bundle.
         */
        fun newInstance(email: String): PasswordResetFragment {
            val fragment = PasswordResetFragment()
            val bundle = Bundle()
            bundle.putString("email", email)
            fragment.arguments = bundle
            return fragment
        }
    }
}
