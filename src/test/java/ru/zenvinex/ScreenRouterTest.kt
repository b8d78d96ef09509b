/*
 * Drives a NavigationContainer's router against an ActivityNavigator subclass inside a Robolectric
 * FragmentActivity, then checks the fragment back stack, started intents, toasts and exit count.
 * The test navigator turns "call" into a dial intent and any key except "nobody" into a fragment
 * whose arguments hold the key and data. It counts exits instead of closing anything. top() idles
 * the main looper so that pending fragment transactions commit before it reads the shown fragment.
 * JUnit makes a new instance for each test, so each test gets its own activity, container and
 * counter.
 */
package ru.zenvinex

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.zenvinex.android.ActivityNavigator

@RunWith(RobolectricTestRunner::class)
class ScreenRouterTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fragments = activity.supportFragmentManager
    private val container = NavigationContainer.create()
    private val router = container.router
    private var exits = 0

    /**
     * Fragments are placed in the activity's root content view, so top() reads them back from that
     * same id.
     */
    private val navigator = object : ActivityNavigator(activity, fragments, android.R.id.content) {
        override fun createIntent(context: Context, screenKey: String, data: Any?) =
            if (screenKey == "call") Intent(Intent.ACTION_DIAL) else null

        override fun createFragment(screenKey: String, data: Any?) = if (screenKey == "nobody") null else
            Fragment().apply { arguments = Bundle().apply { putString("key", screenKey); putString("data", data as String?) } }

        override fun exit() {
            exits++
        }
    }

    private fun top(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        // Kotlin joins a null data as the text "null", so forward("c") reads back as "cnull". With
        // no fragment shown, the result is null.
        return fragments.findFragmentById(android.R.id.content)?.arguments?.run { getString("key") + getString("data") }
    }

    @Test
    fun forwardBackBackToAndReplaceChangeTheStack() {
        container.navigatorHolder.setNavigator(navigator)
        router.forward("a", "1")
        router.forward("b")
        router.forward("c")
        assertEquals("cnull", top())
        // Each forward adds a back stack entry, including the first one.
        assertEquals(3, fragments.backStackEntryCount)
        router.back()
        assertEquals("bnull", top())
        router.backTo("a")
        assertEquals("a1", top())
        router.forward("b")
        router.replace("d", "2")
        assertEquals("d2", top())
        assertEquals(0, fragments.backStackEntryCount)
        router.back()
        // Once the back stack is empty, back() reaches the overridden exit(), which only counts
        // the call.
        assertEquals(1, exits)
    }

    @Test
    fun commandsWaitWhileNoNavigatorIsAttached() {
        router.forward("a")
        router.forward("b")
        assertEquals(null, top())
        container.navigatorHolder.setNavigator(navigator)
        // Attaching the navigator runs both queued commands in order, so the second one ends on
        // top.
        assertEquals("bnull", top())
        container.navigatorHolder.removeNavigator()
        router.back()
        // With the navigator removed, back() is only queued, so both entries are still there.
        assertEquals(2, fragments.backStackEntryCount)
        container.navigatorHolder.setNavigator(navigator)
        assertEquals("anull", top())
    }

    @Test
    fun otherScreensMessagesAndUnknownKeys() {
        container.navigatorHolder.setNavigator(navigator)
        // Robolectric's package manager resolves no intents by default, so the dial intent is
        // given a handler before "call" is forwarded.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_DIAL),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "dialer"; name = "Dialer" } })
        router.forward("call")
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        router.newRootScreen("hello")
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
        router.forward("a")
        router.backTo("nobody")
        assertEquals(null, top())
        // createFragment returns null for "nobody", and forwarding to it is expected to throw.
        assertTrue(runCatching { router.forward("nobody") }.exceptionOrNull() is RuntimeException)
    }
}
