/*
 * Screen that runs a payment under the control of a Moxy PaymentPresenter, through a WebView or a
 * Stripe PaymentSheet. onCreate clears cookies and sets up the WebView, whose client sends every
 * navigated URL to the presenter. It then passes the "flow" extra to the presenter. The presenter
 * answers through the PaymentView calls openPaymentUrl, showPaymentSheet and close. Page loads
 * show and hide a tagged progress dialog, and PaymentSheet results go back to the presenter.
 */
package ru.pelnorel.android.app.ui.buyflow.payment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult

import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.extensions.applyAppLocale
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.PaymentInfo
import ru.pelnorel.android.app.presentation.buyflow.payment.PaymentPresenter
import ru.pelnorel.android.app.presentation.buyflow.payment.PaymentView
import ru.pelnorel.android.app.ui.common.ProgressDialogFragment

class PaymentActivity : MvpAppCompatActivity(), PaymentView {

    companion object {

        /**
         * Only the flow of paymentInfo goes into the intent; a null paymentInfo gives a null
         * extra.
         */
        fun createIntent(
            context: Context,
            paymentInfo: PaymentInfo?
        ): Intent {
            val intent = Intent(context, PaymentActivity::class.java)
            intent.putExtra("flow", paymentInfo?.flow)
            return intent
        }

    }

    @InjectPresenter
    lateinit var presenter: PaymentPresenter

    private lateinit var paymentSheet: PaymentSheet

    @ProvidePresenter
    fun providePaymentPresenter(): PaymentPresenter =
        AndroidInjector.getInstance().getPaymentComponent().getPresenter()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(applyAppLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, where the Moxy base class attaches presenters.
        AndroidInjector.getInstance().getPaymentComponent().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_payment)
        // PaymentSheet registers for an activity result, so it must be created here, before the
        // activity starts.
        paymentSheet = PaymentSheet(this, ::onPaymentSheetResult)

        when {
            // Clears cookies on every creation, so the payment page starts without cookies from
            // earlier pages.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> CookieManager.getInstance()
                .removeAllCookies(null)
            else -> CookieManager.getInstance().removeAllCookie()
        }

        findViewById<WebView>(R.id.paymentWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.paymentWebView).webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                toggleProgress(false)
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                toggleProgress(true)
                super.onPageStarted(view, url, favicon)
            }

            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Pre-API-24 overload. Both overloads let the presenter decide; returning true
                // stops the WebView's own load of the URL.
                return presenter.handleRedirectUrl(url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return presenter.handleRedirectUrl(request.url.toString())
            }
        }
        // Runs only after the WebView is set up, so the presenter can call openPaymentUrl at once.
        // A missing or null "flow" key gives 0; only a missing extras bundle gives null.
        presenter.onStatusChanged(intent.extras?.getInt("flow"))
    }

    override fun openPaymentUrl(url: String, data: String) {
        // Non-blank data is sent as the body of a POST (encoded as UTF-8). Blank data gives a
        // plain GET.
        if (data.isNotBlank()) {
            findViewById<WebView>(R.id.paymentWebView).postUrl(
                url,
                data.toByteArray()
            )
        } else {
            findViewById<WebView>(R.id.paymentWebView).loadUrl(url)
        }
    }

    override fun close() {
        finish()
    }

    override fun showPaymentSheet(
        clientSecret: String,
        publishableKey: String,
        customerConfig: PaymentSheet.CustomerConfiguration?
    ) {
        // The publishable key must be set before the sheet is shown. "Wayfarer Cover" is the
        // merchant name shown in the sheet.
        PaymentConfiguration.init(this, publishableKey)
        val configuration = PaymentSheet.Configuration(
            "Wayfarer Cover",
            customer = customerConfig
        )
        // The result arrives later in onPaymentSheetResult.
        paymentSheet.presentWithPaymentIntent(clientSecret, configuration)
    }

    private fun toggleProgress(show: Boolean) {
        // The dialog is found by its tag, so at most one is shown even when page-start events
        // repeat.
        val progressFragment = supportFragmentManager.findFragmentByTag("progress_tag")
        // Hiding uses dismissAllowingStateLoss, so it also works after state is saved. Showing is
        // skipped then, because show would throw.
        if (progressFragment != null && !show) {
            (progressFragment as ProgressDialogFragment).dismissAllowingStateLoss()
            // Running pending transactions at once lets the next findFragmentByTag see the change.
            // Without it, two quick page starts could add two dialogs.
            supportFragmentManager.executePendingTransactions()
        } else if (progressFragment == null && show && !supportFragmentManager.isStateSaved) {
            ProgressDialogFragment().show(supportFragmentManager, "progress_tag")
            supportFragmentManager.executePendingTransactions()
        }
    }

    private fun onPaymentSheetResult(result: PaymentSheetResult) {
        presenter.onPaymentSheetResult(result)
    }
}
