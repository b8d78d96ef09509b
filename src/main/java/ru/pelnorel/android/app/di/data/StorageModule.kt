/*
 * Binds AnalyticsKeys to a new instance and ActivityCallback to FirebaseAnalyticsTracker built
 * from the Context; both are unscoped, so each injection gets a new object.
 */
package ru.pelnorel.android.app.di.data

import android.content.Context
import dagger.Module
import dagger.Provides
import ru.pelnorel.android.analytics.AnalyticsKeys
import ru.pelnorel.android.analytics.FirebaseAnalyticsTracker
import ru.pelnorel.android.analytics.ActivityCallback

@Module
class StorageModule {

    @Provides
    fun provideSessionStorage(): AnalyticsKeys {
        return AnalyticsKeys()
    }

    @Provides
    fun provideLocalStorage(context: Context): ActivityCallback {
        return FirebaseAnalyticsTracker(context)
    }

}
