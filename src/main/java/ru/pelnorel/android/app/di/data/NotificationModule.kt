package ru.pelnorel.android.app.di.data

import android.content.Context
import dagger.Module
import dagger.Provides
import ru.pelnorel.android.app.ui.push.TokenProvider
import ru.pelnorel.android.notification.FcmTokenProvider

/**
 * Binds the TokenProvider interface to FcmTokenProvider, built from the Context; because it is
 * unscoped, each injection gets a new object.
 */
@Module
class NotificationModule {

    @Provides
    fun provideNotificationHelper(context: Context): TokenProvider {
        return FcmTokenProvider(context)
    }

}
