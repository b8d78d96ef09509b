/*
 * Shows the user's settings screen and forwards the user's taps to a SettingsPresenter. Moxy
 * creates the presenter and keeps it; the presenter then calls back the SettingsScreen methods.
 * Those methods fill in the e-mail, the password action title, the two switches and the
 * subscription list, or they hide the options when loading fails. The dialogs for changing the
 * e-mail or the password are opened as child fragments, under fixed tags.
 */
package ru.pelnorel.android.app.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import moxy.ktx.moxyPresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.model.UserSettingsResponse
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.settings.SettingsPresenter
import ru.pelnorel.android.app.presentation.settings.SettingsScreen
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.policy.main.SetPasswordDialog
import ru.pelnorel.android.app.ui.settings.items.ChangeEmailDialog
import ru.pelnorel.android.app.ui.settings.items.ChangePasswordDialog

/**
 * The user's settings: e-mail (with its change dialog), password, push and e-mail subscription switches and the
 * subscription type. The switches and radio buttons report user clicks only, so values set from the server
 * are not sent back.
 */
class SettingsFragment : BaseFragment(), SettingsScreen {

    /**
     * The companion object is named factory, so Java code calls
     * SettingsFragment.factory.newInstance().
     */
    companion object factory {
        fun newInstance(): SettingsFragment = SettingsFragment()
    }

    /**
     * The moxyPresenter delegate asks the injector for a presenter only when Moxy needs a new one.
     * The same instance is bound again after the view is recreated.
     */
    private val presenter: SettingsPresenter by moxyPresenter {
        AndroidInjector.getInstance().createSettingsComponent().getPresenter()
    }

    override val layoutId: Int = R.layout.f_settings

    /**
     * Clicks are wired here, once per view. The values arrive later through the SettingsScreen
     * callbacks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.navigateBack).setOnClickListener { presenter.goBack() }
        view.findViewById<View>(R.id.changeEmail).setOnClickListener {
            ChangeEmailDialog().show(childFragmentManager, "change_email")
        }
        view.findViewById<TextView>(R.id.passwordAction).setOnClickListener { presenter.refreshPasswordOption() }
        view.findViewById<SwitchCompat>(R.id.pushSwitch).setOnClickListener {
            // A SwitchCompat toggles itself before it runs its click listener, so isChecked is
            // already the new state the user chose.
            presenter.setFingerprintEnabled((it as SwitchCompat).isChecked)
        }
        view.findViewById<SwitchCompat>(R.id.emailSwitch).setOnClickListener {
            presenter.setPasswordEnabled((it as SwitchCompat).isChecked)
        }
    }

    override fun showEmail(email: String) {
        requireView().findViewById<TextView>(R.id.emailText).text = email
    }

    override fun setPasswordTitle(title: String) {
        requireView().findViewById<TextView>(R.id.passwordAction).text = title
    }

    /**
     * This is the success path for loading the settings. It hides the spinner, reveals the
     * options, sets both switches and rebuilds the radio list from the response.
     */
    override fun showUserSettings(userSettings: UserSettingsResponse) {
        hideProgress()
        requireView().findViewById<View>(R.id.settingsOptions).makeVisible()
        setFingerprintSwitch(userSettings.pushEnabled)
        setPasswordSwitch(userSettings.emailEnabled)
        val group = requireView().findViewById<RadioGroup>(R.id.subscriptionTypes)
        // The group is emptied first, so a second call replaces the buttons instead of adding
        // another set.
        group.removeAllViews()
        userSettings.subscriptionTypes.forEach { type ->
            val button = RadioButton(requireContext())
            // Each button gets a distinct id, because RadioGroup tracks the one checked child by
            // its id.
            button.id = View.generateViewId()
            button.text = type.description
            // The button is added before it is checked, so the group sees the check and unchecks
            // the others. For example, with type ids 1 and 2 and subscriptionType 2, only the
            // second button ends up checked.
            group.addView(button)
            button.isChecked = type.id == userSettings.subscriptionType
            // Each listener captures its own type.id, so a tap reports the subscription type that
            // this button shows.
            button.setOnClickListener { presenter.setEmailNotification(type.id) }
        }
    }

    /**
     * On a load error the spinner goes away and the whole options block is hidden, not just left
     * empty.
     */
    override fun showUserSettingsError() {
        hideProgress()
        requireView().findViewById<View>(R.id.settingsOptions).makeGone()
    }

    override fun setFingerprintSwitch(state: Boolean) {
        requireView().findViewById<SwitchCompat>(R.id.pushSwitch).isChecked = state
    }

    override fun setPasswordSwitch(state: Boolean) {
        requireView().findViewById<SwitchCompat>(R.id.emailSwitch).isChecked = state
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.settingsProgress).makeGone()
    }

    override fun showChangePassword() {
        ChangePasswordDialog().show(childFragmentManager, "change_password")
    }

    override fun showSetPassword() {
        SetPasswordDialog().show(childFragmentManager, "set_password")
    }

    /**
     * This spinner belongs to the e-mail switch row and is separate from settingsProgress, the
     * spinner for the whole screen.
     */
    override fun setPasswordLoading(isLoading: Boolean) {
        val progress = requireView().findViewById<ProgressBar>(R.id.emailSwitchProgress)
        if (isLoading) progress.makeVisible() else progress.makeGone()
    }

    /**
     * The title, description and value are passed unchanged to BaseFragment.showError.
     */
    override fun showErrorMessage(title: String, description: String, value: Int) {
        showError(title, description, value)
    }

    override fun showInfo(info: String) {
        Toast.makeText(requireContext(), info, Toast.LENGTH_SHORT).show()
    }
}
