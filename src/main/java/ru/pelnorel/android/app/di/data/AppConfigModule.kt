/*
 * Supplies named strings describing the app and device: the app version, the OS release, the
 * display density and a client id.
 */
package ru.pelnorel.android.app.di.data

import android.content.Context
import android.os.Build
import dagger.Module
import dagger.Provides
import javax.inject.Named
import ru.pelnorel.android.app.data.system.ClientIdStorage
import java.util.UUID

@Module
class AppConfigModule {

    @Provides
    @Named("appVersion")
    fun appVersion(): String = "2.2.42"

    @Provides
    @Named("osRelease")
    fun osRelease(): String = Build.VERSION.RELEASE

    @Provides
    @Named("density")
    fun displayDensity(context: Context): String {
        return context.resources.displayMetrics.density.toString()
    }

    // Generates and stores a client id when none has been saved yet
    @Provides
    @Named("clientId")
    fun provideClientId(clientIdManager: ClientIdStorage): String {
        var value = clientIdManager.getClientId()

        if (value.isBlank()) {
            value = UUID.randomUUID().toString()
            clientIdManager.setClientId(value)
        }

        return value
    }

}
