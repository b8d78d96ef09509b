/*
 * Opens each Room database on the application context under its own file name; when a schema
 * change has no migration, each one drops and recreates its tables.
 */
package ru.pelnorel.android.app.di.data

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import ru.pelnorel.android.app.di.app.AppScope
import ru.pelnorel.android.app.data.system.database.AgeGroupDatabase
import ru.pelnorel.android.app.data.system.database.CountrySectionDatabase
import ru.pelnorel.android.app.data.system.database.PaymentMethodDatabase
import ru.pelnorel.android.app.data.system.database.PersonDatabase
import ru.pelnorel.android.app.data.system.database.PolicyDatabase
import ru.pelnorel.android.app.data.system.database.SubscriptionTypeDatabase

/**
 * The person database is one Room object for the app, so a traveller saved or deleted through one screen's
 * repository reaches the list that another screen observes. The others are unscoped: each injection opens a
 * new Room database object.
 */
@Module
class DatabaseModule {

    @Provides
    fun provideAgeGroupDatabase(context: Context): AgeGroupDatabase {
        // Using the application context keeps the database from holding on to an activity or
        // another short-lived context.
        return Room
            .databaseBuilder(context.applicationContext, AgeGroupDatabase::class.java, "age_group.db")
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    fun provideCountrySectionDatabase(context: Context): CountrySectionDatabase {
        return Room
            .databaseBuilder(context.applicationContext, CountrySectionDatabase::class.java, "countries_sections.db")
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    fun providePolicyDatabase(context: Context): PolicyDatabase {
        // Only this database allows queries on the main thread; Room throws for main-thread
        // queries on the other databases.
        return Room
            .databaseBuilder(context.applicationContext, PolicyDatabase::class.java, "policy.db")
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build()
    }

    @Provides
    @AppScope
    fun providePersonDatabase(context: Context): PersonDatabase {
        return Room
            .databaseBuilder(context.applicationContext, PersonDatabase::class.java, "persons.db")
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    fun providePaymentMethodDatabase(context: Context): PaymentMethodDatabase {
        return Room
            .databaseBuilder(context.applicationContext, PaymentMethodDatabase::class.java, "payment_method.db")
            .fallbackToDestructiveMigration()
            .addMigrations(PaymentMethodDatabase.migration)
            .build()
    }

    @Provides
    fun provideSubscriptionTypeDatabase(context: Context): SubscriptionTypeDatabase {
        return Room
            .databaseBuilder(context.applicationContext, SubscriptionTypeDatabase::class.java, "subscription_type.db")
            .fallbackToDestructiveMigration()
            .build()
    }

}
