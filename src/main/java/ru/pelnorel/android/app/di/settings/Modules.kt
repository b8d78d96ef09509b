package ru.pelnorel.android.app.di.settings

import dagger.Module

// Modules that the components of this package name; their presenters come from @Inject constructors.
@Module
class ChangePasswordModule

@Module
class ChangeEmailModule

@Module
class SettingsModule
