/*
 * Base activity that wraps its context with the app locale, inflates the subclass layout, hands
 * itself to analytics and the Google Pay helper, and passes back presses to its fragments first.
 * The subclass navigator is set on the injected holder from onResumeFragments until onPause, so
 * navigation reaches only a resumed screen. Injected fields must be filled before onCreate runs.
 */
package ru.pelnorel.android.app.ui.base

import android.content.Context
import android.os.Bundle
import javax.inject.Inject
import moxy.MvpAppCompatActivity
import ru.zenvinex.Navigator
import ru.zenvinex.NavigatorHolder
import ru.pelnorel.android.analytics.ActivityCallback
import ru.pelnorel.android.app.extensions.applyAppLocale
import ru.pelnorel.android.app.system.GooglePayHelper

abstract class BaseActivity : MvpAppCompatActivity() {

    @Inject
    lateinit var navigatorHolder: NavigatorHolder


    @Inject
    lateinit var googlePayManager : GooglePayHelper


    @Inject
    lateinit var analyticsFeature: ActivityCallback


    protected abstract val layoutId: Int


    protected abstract val navigator: Navigator



    /**
     * The locale is applied to the base context before any resource is read, so strings loaded
     * from onCreate on use the app language.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(applyAppLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // layoutId is read here, so subclasses must be able to return it during onCreate.
        setContentView(layoutId)

        analyticsFeature.onActivityReady(this)
        googlePayManager.initialize(this)
    }


    override fun onResumeFragments() {
        super.onResumeFragments()
        // Set here and removed in onPause, so the holder keeps this navigator only while the
        // activity is resumed.
        navigatorHolder.setNavigator(navigator)
    }


    override fun onPause() {
        // The navigator is removed before super.onPause, so no command is applied to an activity
        // leaving the front.
        navigatorHolder.removeNavigator()
        super.onPause()
    }


    override fun onBackPressed() {
        // Let the fragments of the current screen handle this event first.

        var processedHere = false
        // Fragments are asked in manager order; the first BaseFragment that returns true ends the
        // loop. Fragments of other types are skipped, since they leave processedHere false.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is BaseFragment) {
                processedHere = fragment.handleBackPressed()
            }
            if (processedHere) break
        }

        if (processedHere) {
            return
        }

        // Default handling runs only when no fragment consumed the press.
        super.onBackPressed()
    }

}
