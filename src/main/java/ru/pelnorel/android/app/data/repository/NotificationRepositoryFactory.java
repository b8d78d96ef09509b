/*
 * Builds an InsuranceRepository from the content API, a ContactConverter and an
 * InsuranceCacheManager. get() forwards to create(), which resolves the three stored providers and
 * passes them to newNotificationRepository(). That method returns an InsuranceRepository despite
 * its name. Each get() resolves the providers again and builds a new repository.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.factory.ContactConverter;
import ru.pelnorel.android.app.data.api.ContentApi;
import ru.pelnorel.android.app.data.system.InsuranceCacheManager;

public final class NotificationRepositoryFactory implements Factory<InsuranceRepository> {
    private final Provider<ContentApi> contentApiProvider;
    /**
     * ContactConverter is what SessionFactory produces; if that factory backs this provider, every
     * create() here also allocates a fresh converter.
     */
    private final Provider<ContactConverter> contactConverterProvider;
    /**
     * Whether repositories built here share one cache depends on this provider's binding; this
     * factory keeps no instance of its own.
     */
    private final Provider<InsuranceCacheManager> cacheManagerProvider;

    public NotificationRepositoryFactory(Provider<ContentApi> contentApiProvider,
            Provider<ContactConverter> contactConverterProvider,
            Provider<InsuranceCacheManager> cacheManagerProvider) {
        this.contentApiProvider = contentApiProvider;
        this.contactConverterProvider = contactConverterProvider;
        this.cacheManagerProvider = cacheManagerProvider;
    }

    @Override public InsuranceRepository get() {
        return create();
    }

    public InsuranceRepository create() {
        // Left-to-right evaluation queries the API, then the converter, then the cache manager; if
        // one throws, the later providers are not called.
        return newNotificationRepository(contentApiProvider.get(), contactConverterProvider.get(),
                cacheManagerProvider.get());
    }

    /**
     * The three provider types are distinct, so argument order is checked at compile time; each
     * call makes a new factory.
     */
    public static NotificationRepositoryFactory create(Provider<ContentApi> apiProvider,
            Provider<ContactConverter> contactConverterProvider,
            Provider<InsuranceCacheManager> insuranceCacheManagerProvider) {
        return new NotificationRepositoryFactory(apiProvider, contactConverterProvider, insuranceCacheManagerProvider);
    }

    public static InsuranceRepository newNotificationRepository(ContentApi contentApi,
            ContactConverter contactConverter, InsuranceCacheManager cacheManager) {
        return new InsuranceRepository(contentApi, contactConverter, cacheManager);
    }
}
