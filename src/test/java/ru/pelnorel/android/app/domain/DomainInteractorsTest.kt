package ru.pelnorel.android.app.domain

import androidx.room.Room
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.api.ProductApi
import ru.pelnorel.android.app.data.factory.ListItemConverter
import ru.pelnorel.android.app.data.json.AgeGroupPluralDeserializer
import ru.pelnorel.android.app.data.repository.AgeGroupRepository
import ru.pelnorel.android.app.data.repository.PolicyRepository
import ru.pelnorel.android.app.data.system.RateOptionsStorage
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.data.system.converter.AgeGroupConverter
import ru.pelnorel.android.app.data.system.converter.CountrySectionConverter
import ru.pelnorel.android.app.data.system.database.AgeGroupDatabase
import ru.pelnorel.android.app.data.system.database.CountrySectionDatabase
import ru.pelnorel.android.app.data.system.database.PolicyDatabase
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor
import ru.pelnorel.android.app.entity.AgeGroupPlural
import ru.pelnorel.android.stub.ApiServer

/** Interactors as the app builds them, against the stand-in back end under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class DomainInteractorsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = ApiServer().start()
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        .registerTypeAdapter(AgeGroupPlural::class.java, AgeGroupPluralDeserializer()).create()
    private val retrofit = Retrofit.Builder().baseUrl(server.url()).client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()

    @After
    fun stop() = server.shutdown()

    private fun <T : androidx.room.RoomDatabase> memoryDb(type: Class<T>): T =
        Room.inMemoryDatabaseBuilder(context, type).allowMainThreadQueries().build()

    @Test
    fun credentialsNeedAnAddressAndSixCharactersWithoutSpaces() {
        val validator = CredentialsValidator(StringResolver(context))
        assertEquals("", validator.validateEmail("anna@mail.example"))
        assertEquals(context.getString(R.string.credentials_error_email), validator.validateEmail("anna@"))
        assertFalse(validator.isEmailValid("anna mail.example"))
        assertTrue(validator.isValid("secret1"))
        assertFalse(validator.isValid("short"))
        assertFalse(validator.isValid("has space"))
    }

    @Test
    fun aBirthdayFallsInTheAgeGroupWhoseBoundsHoldTheFullYears() {
        val ageGroups = AgeGroupRepository(retrofit.create(ProductApi::class.java), memoryDb(AgeGroupDatabase::class.java),
            AgeGroupConverter(), ListItemConverter())
        val drafts = PolicyRepository(memoryDb(PolicyDatabase::class.java), memoryDb(CountrySectionDatabase::class.java),
            CountrySectionConverter(), ageGroups, RateOptionsStorage(context), Gson())
        val interactor = AgeGroupInteractor(ageGroups, drafts)
        val year = 31557600000L
        // The server's groups: children 0-17, adults 18-64, seniors 65-100.
        assertEquals(1L, interactor.getAgeGroupIdForBirthday(Date(System.currentTimeMillis() - 18 * year + 86400000L)).blockingGet())
        assertEquals(2L, interactor.getAgeGroupIdForBirthday(Date(System.currentTimeMillis() - 18 * year - 86400000L)).blockingGet())
        assertEquals(3L, interactor.getAgeGroupIdForBirthday(Date(System.currentTimeMillis() - 70 * year)).blockingGet())
        assertEquals(100, interactor.getMaxAgeGroupId().blockingGet())
        assertEquals(mapOf(1L to 0, 2L to 2, 3L to 0),
            interactor.getAgeGroupsForSelection(mapOf(2L to 2)).blockingFirst().associate { it.id to it.defaultCount })
    }
}
