package ru.pelnorel.android.app.di.system.services

import android.content.Context
import android.media.AudioManager
import android.os.PowerManager
import dagger.Module
import dagger.Provides

/**
 * The system services an online call uses: the speaker switch and a lock that turns the screen off
 * while the phone is at the ear.
 */
@Module
class SystemServicesModule {

    @Provides
    fun provideAudioManager(context: Context): AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Provides
    fun provideWakeLock(context: Context): PowerManager.WakeLock =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "trip:online_call")
}
