/*
 * Declares the change-password view as a SettingsView with no methods of its own.
 */
package ru.pelnorel.android.app.presentation.settings.password

import ru.pelnorel.android.app.presentation.settings.SettingsView

interface ChangePasswordView : SettingsView
