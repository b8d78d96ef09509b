/*
 * Dagger module that wires the app's HTTP stack: it builds three OkHttp clients, one shared Gson
 * setup and the Retrofit service interfaces on top of them. The unnamed client carries a disk
 * cache and six interceptors. The "unauthenticated" client drops the cache and the auth and
 * device-info interceptors. The "payU" client carries only the payments header interceptor. Each
 * API provider builds its own Retrofit from the same recipe (Gson converter, RxJava2 adapter,
 * client, base URL); all but TokenApi use the unnamed client and the "baseUrl" string.
 */
package ru.pelnorel.android.app.di.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import javax.inject.Named
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.pelnorel.android.app.data.json.AgeGroupPluralDeserializer
import ru.pelnorel.android.app.data.api.AccountApi
import ru.pelnorel.android.app.data.api.AnalyticsApi
import ru.pelnorel.android.app.data.api.ProductApi
import ru.pelnorel.android.app.data.api.ContentApi
import ru.pelnorel.android.app.data.api.TokenApi
import ru.pelnorel.android.app.data.api.PoliciesApi
import ru.pelnorel.android.app.data.api.PublicKeyApi
import ru.pelnorel.android.app.data.api.TravellerApi
import ru.pelnorel.android.app.data.network.interceptor.AuthInterceptor
import ru.pelnorel.android.app.data.network.interceptor.CountryCodeInterceptor
import ru.pelnorel.android.app.data.network.interceptor.DeviceInfoInterceptor
import ru.pelnorel.android.app.data.network.interceptor.ErrorInterceptor
import ru.pelnorel.android.app.data.network.interceptor.LocaleInterceptor
import ru.pelnorel.android.app.data.network.interceptor.PartnerInterceptor
import ru.pelnorel.android.app.data.network.interceptor.PaymentsHeaderInterceptor
import ru.pelnorel.android.app.data.repository.AuthRepository
import ru.pelnorel.android.app.entity.AgeGroupPlural

/**
 * Its only state is the two constants below, which the client builders share; every provider just
 * assembles objects from its parameters.
 */
@Module
class NetworkModule {

    /**
     * Megabytes, turned into bytes at the cache call: 20 * 1024 * 1024 = 20,971,520 bytes. Only
     * the unnamed client gets a cache.
     */
    private val cacheSizeMb: Long = 20
    /**
     * Used for both the connect and read timeouts on all three clients; the write timeout is left
     * at OkHttp's default.
     */
    private val timeoutSeconds: Long = 60

    /**
     * The resulting interceptor is added only to the unnamed client, so only services built on
     * that client send whatever it derives from AuthRepository.
     */
    @Provides
    fun provideAuthInterceptor(authRepository: AuthRepository):
            AuthInterceptor {
        return AuthInterceptor(authRepository)
    }

    /**
     * The four qualified strings are passed positionally, so their order must match
     * DeviceInfoInterceptor's constructor; the interceptor is used only by the unnamed client.
     */
    @Provides
    fun provideMobileInfoInterceptor(@Named("osRelease") osVersion: String,
                                     @Named("appVersion") appVersion: String,
                                     @Named("density") dpi: String,
                                     @Named("clientId") clientId: String):
            DeviceInfoInterceptor {
        return DeviceInfoInterceptor(osVersion, appVersion, dpi, clientId)
    }

    /**
     * OkHttp runs application interceptors in the order added for requests and in reverse for
     * responses. So authInterceptor sees each request first and its response last, and
     * referralInterceptor is nearest the network. Reordering these calls changes which interceptor
     * sees the other's changes. The cache sits in the app's cache directory.
     */
    @Provides
    fun provideOkHttpClient(context: Context,
                            localeInterceptor: LocaleInterceptor,
                            countryCodeInterceptor: CountryCodeInterceptor,
                            authInterceptor: AuthInterceptor,
                            mobileInfoInterceptor: DeviceInfoInterceptor,
                            errorInterceptor: ErrorInterceptor,
                            referralInterceptor: PartnerInterceptor): OkHttpClient =
        OkHttpClient.Builder()
                .cache(Cache(context.cacheDir, cacheSizeMb * 1024 * 1024))
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(authInterceptor)
                .addInterceptor(mobileInfoInterceptor)
                .addInterceptor(errorInterceptor)
                .addInterceptor(countryCodeInterceptor)
                .addInterceptor(localeInterceptor)
                .addInterceptor(referralInterceptor)
                .build()

    @Provides
    @Named("unauthenticated")
    fun provideUnauthenticatedOkHttpClient(localeInterceptor: LocaleInterceptor,
                            countryCodeInterceptor: CountryCodeInterceptor,
                            referralInterceptor: PartnerInterceptor,
                            errorInterceptor: ErrorInterceptor): OkHttpClient =
            OkHttpClient.Builder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .addInterceptor(errorInterceptor)
                    .addInterceptor(countryCodeInterceptor)
                    .addInterceptor(localeInterceptor)
                    .addInterceptor(referralInterceptor)
                    .build()

    /**
     * Only the payments header interceptor is added, so requests on this client carry none of the
     * locale, country, partner or error handling of the other two.
     */
    @Provides
    @Named("payU")
    fun providePayUOkHttpClient(payUCredentialsInterceptor: PaymentsHeaderInterceptor): OkHttpClient =
            OkHttpClient.Builder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .addInterceptor(payUCredentialsInterceptor)
                    .build()

    /**
     * The date pattern has no zone or millisecond field, so dates are read and written in the
     * device's default time zone, for example as 2021-03-05T14:30:00. The AgeGroupPlural adapter
     * applies only to that exact type.
     */
    @Provides
    fun provideGson(): Gson =
            GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(AgeGroupPlural::class.java, AgeGroupPluralDeserializer())
                    .create()

    /**
     * Retrofit rejects a base URL whose path does not end in '/', so the "baseUrl" value must end
     * with one. RxJava2CallAdapterFactory.create() gives synchronous calls that run on whatever
     * thread subscribes, so callers pick the scheduler.
     */
    @Provides
    fun provideAccountApi(gson: Gson, okHttpClient: OkHttpClient, @Named("baseUrl") path: String): AccountApi =
            Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .baseUrl(path)
                    .build()
                    .create(AccountApi::class.java)

    /**
     * Built the same way as AccountApi, so it shares the unnamed client's cache and interceptor
     * chain.
     */
    @Provides
    fun provideBuyFlowApi(gson: Gson, okHttpClient: OkHttpClient, @Named("baseUrl") path: String): ProductApi =
            Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .baseUrl(path)
                    .build()
                    .create(ProductApi::class.java)

    /**
     * PoliciesApi uses the same converter, adapter, unnamed client and base URL as the other
     * main-host services.
     */
    @Provides
    fun providePoliciesApi(gson: Gson, okHttpClient: OkHttpClient, @Named("baseUrl") path: String): PoliciesApi =
            Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .baseUrl(path)
                    .build()
                    .create(PoliciesApi::class.java)


    /**
     * TravellerApi calls also pass through the auth and device-info interceptors of the unnamed
     * client.
     */
    @Provides
    fun provideTravellersApi(gson: Gson, okHttpClient: OkHttpClient, @Named("baseUrl") path: String): TravellerApi =
            Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .baseUrl(path)
                    .build()
                    .create(TravellerApi::class.java)

    /**
     * The method name differs from the type it returns; the instance is a ContentApi built on the
     * unnamed client.
     */
    @Provides
    fun provideCredentialApi(gson: Gson, okHttpClient: OkHttpClient, @Named("baseUrl") path: String): ContentApi =
            Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .baseUrl(path)
                    .build()
                    .create(ContentApi::class.java)

    /**
     * AnalyticsApi requests go to the same host and take the same 60-second timeouts as the other
     * main-host services.
     */
    @Provides
    fun provideAnalyticsApi(gson: Gson, okHttpClient: OkHttpClient, @Named("baseUrl") path: String): AnalyticsApi =
            Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .baseUrl(path)
                    .build()
                    .create(AnalyticsApi::class.java)

    /**
     * Unlike the other services, the host is its own (system property payu.base.url, else the
     * card-token service) instead of coming from a path parameter.
     */
    @Provides
    fun providePayUApi(gson: Gson, @Named("payU") okHttpClient: OkHttpClient): TokenApi =
            Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .baseUrl(System.getProperty("payu.base.url", "https://api.paymentsos.com"))
                    .build()
                    .create(TokenApi::class.java)

    /**
     * Fetched over the unnamed client, so it goes through the auth interceptor, unlike TokenApi,
     * which uses the payU client.
     */
    @Provides
    fun providePublicKeyApi(gson: Gson, okHttpClient: OkHttpClient, @Named("baseUrl") path: String): PublicKeyApi =
            Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .baseUrl(path)
                    .build()
                    .create(PublicKeyApi::class.java)

}
