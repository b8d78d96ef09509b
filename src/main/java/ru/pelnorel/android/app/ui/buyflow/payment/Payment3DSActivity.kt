/*
 * Hosts a WebView for the 3DS step of payment, driven by PaymentPresenter through the PaymentView
 * methods. The presenter supplies pages through loadUrl2 and ends the screen through close. Every
 * navigation the page attempts goes to presenter.handleUrl, whose answer decides whether the
 * WebView loads the URL itself. Page start and finish show and hide a progress dialog that is
 * found again by a fixed fragment tag.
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

import androidx.fragment.app.Fragment

import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.locale.LocaleWrapper
import ru.pelnorel.android.app.presentation.buyflow.payment.PaymentPresenter
import ru.pelnorel.android.app.presentation.buyflow.payment.PaymentView
import ru.pelnorel.android.app.ui.common.ProgressDialogFragment

class Payment3DSActivity : MvpAppCompatActivity(), PaymentView {

    companion object {
        /**
         * The intent carries no extras, because the page URL arrives later through loadUrl2.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, Payment3DSActivity::class.java)
        }
    }

    /**
     * The generated binder's providePresenter reaches this method, so the instance comes from the
     * payment component rather than from a default constructor.
     */
    @ProvidePresenter
    fun createPresenter(): PaymentPresenter = AndroidInjector.getInstance().getPaymentComponent().getPresenter()

    @InjectPresenter
    lateinit var presenter: PaymentPresenter

    override fun attachBaseContext(base: Context) = super.attachBaseContext(LocaleWrapper.wrap(base))

    override fun onCreate(bundle: Bundle?) {
        // Injection runs before super.onCreate, where MvpAppCompatActivity sets up its presenters,
        // so injected state is already in place by then.
        AndroidInjector.getInstance().getPaymentComponent().inject(this)
        super.onCreate(bundle)
        setContentView(R.layout.a_payment)

        // Clear cookies before the 3DS page is loaded
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, removal is asynchronous, and the null callback means the code does not
            // wait for it to finish; older APIs use the synchronous removeAllCookie.
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }

        findViewById<WebView>(R.id.paymentWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.paymentWebView).webViewClient = object:WebViewClient(){
            override fun onPageStarted(view: WebView?, s: String?, favicon: Bitmap?) {
                setProgress(true)
                super.onPageStarted(view, s, favicon)
            }

            override fun onPageFinished(view: WebView?, s: String?) {
                setProgress(false)
                super.onPageFinished(view, s)
            }

            // Returning true stops the WebView from loading the URL, and false lets it proceed.
            // Both overloads go to handleUrl, so the older string form and the newer request form
            // behave the same.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return presenter.handleUrl(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return presenter.handleUrl(request.url.toString())
            }
        }

    }

    /**
     * This needs onCreate to have run, so that the layout and the client set there handle the
     * load.
     */
    override fun loadUrl2(url:String) {
        findViewById<WebView>(R.id.paymentWebView).loadUrl(url)
    }

    override fun close() {
        finish()
    }

    // Shows or hides the progress dialog while a page is loading
    private fun setProgress(show: Boolean){
        // The dialog is found again by the tag progress_tag, so at most one dialog is managed
        // across page events.
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag("progress_tag")

        when {
            // dismissAllowingStateLoss avoids an exception when the activity state has already
            // been saved.
            fragment != null && !show -> {
                (fragment as ProgressDialogFragment).dismissAllowingStateLoss()
                supportFragmentManager.b()
            }
            // A dialog is added only when none exists, so repeated onPageStarted calls, such as
            // redirects, do not stack dialogs. Any other combination does nothing.
            fragment == null && show && !supportFragmentManager.h() -> {
                ProgressDialogFragment().show(supportFragmentManager, "progress_tag")
                supportFragmentManager.b()
            }
        }
    }
}
