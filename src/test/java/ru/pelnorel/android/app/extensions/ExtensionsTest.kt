/*
 * Robolectric tests of the app's extension functions. They cover calling-code lookup on
 * PhoneNumberUtil, dotted and short date patterns per Locale, and region and language parsing.
 * They also check applyAppLocale, which stores a language in LocaleManager and returns a context
 * configured for the app's locale.
 */
package ru.pelnorel.android.app.extensions

import com.google.i18n.phonenumbers.PhoneNumberUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelnorel.android.app.data.repository.Region
import ru.pelnorel.android.app.data.system.LocaleManager
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ExtensionsTest {

    @Test
    fun callingCodeFallsBackToSeven() {
        assertEquals(49, PhoneNumberUtil.getInstance().getCallingCode("DE"))
        // An unknown region "ZZ" falls back to 7, and so does a null receiver. The null case works
        // because getCallingCode is an extension on the nullable type.
        assertEquals(7, PhoneNumberUtil.getInstance().getCallingCode("ZZ"))
        assertEquals(7, (null as PhoneNumberUtil?).getCallingCode("DE"))
    }

    @Test
    fun datePatternsPutTheMonthFirstOnlyForUs() {
        assertEquals("MM.dd.yyyy", Locale.US.dottedDatePattern())
        assertEquals("dd.MM.yyyy", Locale("ru", "RU").dottedDatePattern())
        assertEquals("d MMM", Locale.UK.shortDayMonthPattern())
    }

    @Test
    fun regionsAndLanguagesMap() {
        assertEquals(Region.GERMANY, "de".parseRegion())
        assertEquals(Region.UNKNOWN, null.parseRegion())
        // "kk" maps to ru-RU. An empty language falls back to Locale.US.
        assertEquals(Locale("ru", "RU"), "kk".localeForLanguage())
        assertEquals(Locale.US, "".localeForLanguage())
    }

    @Test
    fun turkeyAndGeorgiaAreTheirOwnRegions() {
        assertEquals(Region.TURKEY, "tr".parseRegion())
        assertEquals(Region.GEORGIA, "GE".parseRegion())
    }

    @Test
    fun appLocaleKeepsTheFirstStoredLanguage() {
        val context = RuntimeEnvironment.getApplication()
        // With uk-UA as the default, the first call stores "uk". The returned context is
        // nevertheless configured with Russian.
        Locale.setDefault(Locale("uk", "UA"))
        val localized = applyAppLocale(context)
        assertEquals("uk", LocaleManager(context).currentLocale)
        assertEquals("ru", localized.resources.configuration.locales[0].language)

        // A second call under a German default keeps the stored "uk". It also sets the JVM default
        // Locale to ru-RU, which this test leaves in place afterwards.
        Locale.setDefault(Locale.GERMANY)
        applyAppLocale(context)
        assertEquals("uk", LocaleManager(context).currentLocale)
        assertEquals(Locale("ru", "RU"), Locale.getDefault())
    }
}
