package ru.pelnorel.android.app.di.app

import android.app.DownloadManager
import android.content.Context
import dagger.Module
import dagger.Provides

/**
 * The system's download manager, which saves policy documents.
 */
@Module
class AppServicesModule {

    @Provides
    fun provideDownloadManager(context: Context): DownloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
}
