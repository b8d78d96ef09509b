/*
 * Drives the settings screen: on first attach it pushes the cached email and password title from
 * UserInteractor, starts streams that refresh them, and loads user settings from the interactor's
 * policies. Each toggle or radio change calls updateSubscription on an io thread and observes on
 * the main thread. On failure, view state is adjusted and an error dialog is built through
 * ErrorHandler. Every Rx subscription here is passed to addDisposable.
 */
package ru.pelnorel.android.app.presentation.settings

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.model.UserSettingsResponse
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.system.getErrorImage

@InjectViewState
class SettingsPresenter @Inject constructor(private val resourceManager: StringResolver,
                        private val userInteractor: UserInteractor,
                        private val router: ScreenRouter,
                        private val errorHandler: ErrorHandler) :
        AppPresenter<SettingsScreen>() {

    /**
     * Set only when the user was logged out at first attach, to what addDisposable returns for the
     * auth-state stream; it stays null otherwise.
     */
    private var passwordSubscription: Disposable? = null
    private var emailSubscription:Disposable? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Cached values are shown first so the screen is filled before loadUserSettings or any
        // stream delivers anything.
        viewState.showEmail(userInteractor.email)
        viewState.setPasswordTitle(getPasswordActionTitle())
        subscribeToPasswordChanges()
        subscribeToEmailChanges()
        loadUserSettings()
    }

    fun hideLoading() {
        viewState.hideProgress()
    }

    /**
     * Picks the password entry by login state: a logged-out user is offered to set a password,
     * anyone else to change it.
     */
    fun refreshPasswordOption() {
        if (userInteractor.isLoggedOut) {
            viewState.showSetPassword()
        }
        else{
            viewState.showChangePassword()
        }
    }

    fun setPasswordEnabled(checked: Boolean) {
        // Loading mirrors checked on subscribe; on error both the switch and loading are set to
        // the opposite, e.g. checked=true failing gives switch off and loading false.
        val subscription = userInteractor.updateSubscription(emailEnabled = checked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setPasswordLoading(checked) }
                .subscribe({ }, {
                    viewState.setPasswordSwitch(!checked)
                    viewState.setPasswordLoading(!checked)
                    showErrorDialog(it)
                })
        addDisposable(subscription)
    }

    fun setFingerprintEnabled(checked: Boolean) {
        // On failure the fingerprint switch is flipped back to its previous position before the
        // error dialog appears.
        val subscription = userInteractor.updateSubscription(checked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, {
                    viewState.setFingerprintSwitch(!checked)
                    showErrorDialog(it)
                })
        addDisposable(subscription)
    }

    fun setEmailNotification(emailRadioId: String){
        val subscription = userInteractor.updateSubscription(subscriptionType = emailRadioId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, {
                    // On error, loading is derived from whether the interactor still holds a
                    // non-empty subscriptionType.
                    viewState.setPasswordLoading(userInteractor.subscriptionType.isNotEmpty())
                    showErrorDialog(it)
                })
        addDisposable(subscription)
    }

    fun goBack() {
        router.back()
    }

    private fun subscribeToEmailChanges(){
        val subscription = userInteractor.emailStream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { viewState.showEmail(userInteractor.email) }
        emailSubscription = addDisposable(subscription)
    }

    private fun subscribeToPasswordChanges() {
        // The auth-state stream is watched only when logged out at attach, so the title can move
        // from set to change; a user logged in at attach keeps the initial title.
        if (userInteractor.isLoggedOut) {
            val subscription = userInteractor.authState
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { viewState.setPasswordTitle(getPasswordActionTitle()) }
            passwordSubscription = addDisposable(subscription)
        }
    }

    private fun getPasswordActionTitle(): String {
        // Same login check as refreshPasswordOption, resolved to text through StringResolver.
        val titleRes = if (userInteractor.isLoggedOut) R.string.main_options_set_password_action else R.string.change_password
        return resourceManager.getString(titleRes)
    }

    private fun loadUserSettings() {
        val subscription = userInteractor.policies
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userSettings: UserSettingsResponse ->
                    viewState.showUserSettings(userSettings)
                }, {
                    // On failure the view shows its error state and also the dialog.
                    viewState.showUserSettingsError()
                    showErrorDialog(it) })
        addDisposable(subscription)
    }

    private fun showErrorDialog(throwable: Throwable) {
        // s_settings names this screen to ErrorHandler; the image comes from the throwable's
        // getErrorImage.
        errorHandler.handleError(throwable, "s_settings") { title, description ->
            viewState.showErrorMessage(title, description, throwable.getErrorImage()
            )
        }
    }

}
