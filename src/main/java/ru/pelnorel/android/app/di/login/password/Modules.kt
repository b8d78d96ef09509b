package ru.pelnorel.android.app.di.login.password

import dagger.Module

// Modules that the components of this package name; their presenters come from @Inject constructors.
@Module
class PasswordResetModule
