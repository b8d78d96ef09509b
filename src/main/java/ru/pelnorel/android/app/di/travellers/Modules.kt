package ru.pelnorel.android.app.di.travellers

import dagger.Module

// Modules that the components of this package name; their presenters come from @Inject constructors.
@Module
class TravellerListModule

@Module
class TravellerDetailsModule

@Module
class DeleteTravellerModule
