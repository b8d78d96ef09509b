/*
 * Reuses SettingsView's commands unchanged as the email-change screen's view contract.
 */
package ru.pelnorel.android.app.presentation.settings.email

import ru.pelnorel.android.app.presentation.settings.SettingsView

interface ChangeEmailView : SettingsView {
}
