/*
 * Hosts the launch screen and gets its Moxy presenter from a launch DI component keyed by the
 * "token" query parameter of the launching intent's data URI. Deep links come in two ways: through
 * the dynamic-link handler at creation, and through a Branch session opened on each start and
 * re-opened on each new intent. Both paths forward their results to the presenter. A new intent
 * carrying a non-blank token restarts the activity; any other new intent goes to the presenter as
 * a promo intent.
 */
package ru.pelnorel.android.app.ui.launch

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import io.branch.referral.Branch
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.extensions.addSystemUiFlags
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.lauch.LaunchPresenter
import ru.pelnorel.android.app.presentation.lauch.LaunchView
import ru.pelnorel.android.app.system.BrowserIntentFactory
import ru.pelnorel.android.app.ui.base.BaseActivity
import ru.pelnorel.android.app.ui.buyflow.BuyFlowFragment
import ru.pelnorel.android.app.ui.prolong.ProlongFlowFragment
import ru.pelnorel.android.app.ui.promocode.PromoCodePopup
import ru.pelnorel.android.deeplink.DynamicLinkHandler

class LaunchActivity : BaseActivity(), LaunchView {

    @InjectPresenter
    lateinit var presenter: LaunchPresenter

    override val layoutId = R.layout.a_main

    /**
     * Lazy, so the navigator is first built when `navigator` is read, not at field initialisation
     * before the presenter exists.
     */
    private val routerProvider by lazy { LaunchNavigator(this, presenter, BrowserIntentFactory(this), R.id.mainContainer) }

    // branch
    private val deepLinkCallback = Branch.BranchReferralInitListener { referringParams, error ->
        if (error == null) presenter.handlePushData(referringParams)
        else Log.e("BranchSDK", error.message)
    }

    override val navigator get() = routerProvider

    @ProvidePresenter
    fun providePresenter(): LaunchPresenter {
        // The token picks the component, so the presenter and the activity injection both come
        // from the same token's component.
        return AndroidInjector.getInstance().getLaunchComponent(extractToken(intent)).getPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjector.getInstance().getLaunchComponent(extractToken(intent)).inject(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // The theme is set before super.onCreate so it applies to the views inflated there.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        applyWindowFlags()
        setupDeepLinks()
    }

    override fun onStart() {
        super.onStart()
        initBranchSession(isReInit = false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The component is cleared only when finishing, so a rotation keeps it.
        if (isFinishing) AndroidInjector.getInstance().clearLaunchComponent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A token may need a different component, so the activity restarts rather than reusing the
        // current one.
        if (extractToken(intent).isNotBlank()) {
            finish()
            startActivity(intent)
            return
        }
        handleIntent(intent)

        // This must precede the re-init, because initBranchSession reads intent.data.
        setIntent(intent)
        initBranchSession(isReInit = true)
    }

    override fun showSpecialOffer(promoCode: String, discount: String, expiryTime: Long) {
        PromoCodePopup.show(supportFragmentManager, promoCode, discount, expiryTime)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request code 17, the result also goes to every attached BuyFlowFragment and
        // ProlongFlowFragment.
        if (requestCode == 17) {
            supportFragmentManager.fragments
                .asSequence()
                .filter { it is BuyFlowFragment || it is ProlongFlowFragment }
                .forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun extractToken(intent: Intent?) = intent?.data?.getQueryParameter("token") ?: ""

    private fun setupDeepLinks() {
        DynamicLinkHandler().resolveDynamicLink(this, intent) { presenter.handleDeepLink(it) }
    }

    private fun initBranchSession(isReInit: Boolean) {
        val sessionBuilder = Branch.sessionBuilder(this)
                .withCallback(deepLinkCallback)
                .withData(intent.data)
        if (isReInit) sessionBuilder.reInit() else sessionBuilder.init()
    }

    private fun handleIntent(intent: Intent) {
        presenter.handlePromoIntent(intent)
    }

    private fun applyWindowFlags() {
        addSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

}
