package ru.pelnorel.android.app.ui.support

import android.util.Log
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import ru.pelnorel.android.app.AppStart
import ru.pelnorel.android.app.waitFor

/**
 * The analytics and crash log on Firebase (FirebaseAnalyticsTracker, CrashLogger). Alone in its JVM: Firebase
 * keeps the first app it was started with.
 */
@RunWith(RobolectricTestRunner::class)
class FirebaseJobsTest {

    @Test
    fun screensReachFirebaseAnalyticsAndARequestRefusedForALostSessionTheCrashLog() {
        // Firebase Analytics tells what it takes in its verbose log.
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        AppStart.server.register("lost@example.com", "secret1")
        AppStart.logIn("lost@example.com", "secret1")
        // The server forgets its sessions, as a restart would; the next start asks with the one it had.
        AppStart.server.tokens.clear()
        AppStart.launch()
        // Crashlytics keeps each session's log in a file of its own.
        fun log() = RuntimeEnvironment.getApplication().filesDir.walk().filter { it.name == "userlog" }
            .joinToString { it.readText(Charsets.ISO_8859_1) }
        waitFor { log().contains("/api/v1/account/userInfo/") }
        assertTrue(log().contains("/api/v1/account/userInfo/"))
        assertTrue(ShadowLog.getLogsForTag("FA").any { it.msg == "Logging screen view with name, class: LaunchActivity, LaunchActivity" })
    }
}
