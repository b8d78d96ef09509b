/*
 * Root Dagger graph whose builder binds the Context; appComponent() returns the AppDataComponent
 * builder, so that child sees the Context as well.
 */
package ru.pelnorel.android.app.di.app

import android.content.Context
import dagger.BindsInstance
import dagger.Component
import ru.pelnorel.android.app.di.data.AppDataComponent

@Component
interface AppComponent {

    fun appComponent(): AppDataComponent.Builder

    @Component.Builder
    interface Builder {

        @BindsInstance
        fun setContext(context: Context): Builder

        fun build(): AppComponent
    }

}
