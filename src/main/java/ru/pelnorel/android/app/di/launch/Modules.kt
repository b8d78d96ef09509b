package ru.pelnorel.android.app.di.launch

import dagger.Module

// Modules that the components of this package name; their presenters come from @Inject constructors.
@Module
class StartModule

@Module
class LaunchModule
