package ru.pelnorel.android.app.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver

/** Interactors as the app builds them, under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class DomainInteractorsTest {
    private val context = RuntimeEnvironment.getApplication()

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
}
