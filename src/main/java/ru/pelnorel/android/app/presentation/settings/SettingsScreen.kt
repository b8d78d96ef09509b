package ru.pelnorel.android.app.presentation.settings

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.pelnorel.android.app.data.model.UserSettingsResponse

/**
 * Commands without their own tag keep only their last call, which is replayed to a recreated view.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsScreen : MvpView {

    fun showEmail(email: String)

    fun setPasswordTitle(title: String)

    /**
     * Through the shared tag, a recreated view gets either the settings or the error state, never
     * both.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = TAG_OPTIONS_VISIBILITY)
    fun showUserSettings(userSettings: UserSettingsResponse)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = TAG_OPTIONS_VISIBILITY)
    fun showUserSettingsError()

    fun setFingerprintSwitch(state: Boolean)

    fun setPasswordSwitch(state: Boolean)

    fun hideProgress()

    fun showChangePassword()

    fun showSetPassword()

    fun setPasswordLoading(isLoading: Boolean)

    /**
     * The value is the Int returned by getErrorImage for the throwable.
     */
    fun showErrorMessage(title: String, description: String, value: Int)

    fun showInfo(info: String)

    companion object {
        // Shared strategy tag so that settings and their error state replace each other
        const val TAG_OPTIONS_VISIBILITY = "TAG_OPTIONS_VISIBILITY"
    }
}
