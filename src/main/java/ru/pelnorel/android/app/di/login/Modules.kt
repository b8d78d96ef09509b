package ru.pelnorel.android.app.di.login

import dagger.Module

// Modules that the components of this package name; their presenters come from @Inject constructors.
@Module
class LoginModule

@Module
class UnauthorizedModule
