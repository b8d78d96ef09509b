/*
 * Boots the application under Robolectric and checks its startup wiring: the running instance is
 * published as TripApp.application, a notification channel is created, and AndroidInjector hands
 * out a start presenter and caches the launch component per token until cleared.
 */
package ru.pelnorel.android.app

import android.app.NotificationManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelnorel.android.app.di.AndroidInjector

@RunWith(RobolectricTestRunner::class)
class TripAppTest {

    @Test
    fun theAppStartsWithItsPushChannelAndTheHolderHandsOutAScreensPresenter() {
        val app = RuntimeEnvironment.getApplication() as TripApp
        assertSame(app, TripApp.application)
        // The channel is looked up by its id, and getNotificationChannel returns null when no
        // channel with that id was created.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("trip_insurance"))
        assertNotNull(AndroidInjector.getInstance().createStartComponent().getPresenter())
    }

    @Test
    fun theLaunchComponentIsKeptForItsTokenUntilReleased() {
        val injector = AndroidInjector.getInstance()
        val first = injector.getLaunchComponent("token")
        assertSame(first, injector.getLaunchComponent("token"))
        injector.clearLaunchComponent()
        assertNotSame(first, injector.getLaunchComponent("token"))
    }
}
