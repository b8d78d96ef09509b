package ru.pelnorel.android.app.di.app

import javax.inject.Scope

/**
 * One instance for the life of AppComponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
