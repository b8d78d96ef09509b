package ru.pelnorel.android.app.di.data

import dagger.Module
import dagger.Provides
import io.intercom.android.sdk.push.IntercomPushClient

/**
 * Supplies a new push client on each injection, since the binding is unscoped.
 */
@Module
class IntercomModule {

    @Provides
    fun provideIntercomPushClient(): IntercomPushClient = IntercomPushClient()

}
