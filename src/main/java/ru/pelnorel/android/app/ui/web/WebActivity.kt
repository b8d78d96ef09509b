/*
 * Loads the address from the EXTRA_URL extra in a WebView, with a back button that finishes the
 * activity. Cookies are cleared first, and the WebViewClient shows a tagged progress dialog when a
 * page starts and removes it when the page finishes.
 */
package ru.pelnorel.android.app.ui.web

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.ui.common.ProgressDialogFragment

class WebActivity : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.a_web)

        findViewById<ImageView>(R.id.navigateBack).setOnClickListener { finish() }

        val cookieManager = CookieManager.getInstance()
        // Clears every cookie in the app's shared WebView store, not just this site's, and the
        // null callback leaves the result unawaited.
        cookieManager.removeAllCookies(null)

        val extras = intent.extras
        // With no extras or no EXTRA_URL value, an empty string is loaded.
        var url = ""
        if (extras != null) {
            url = extras.getString(EXTRA_URL) ?: ""
        }

        findViewById<WebView>(R.id.webView).settings.apply {
            javaScriptEnabled = true

            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            javaScriptCanOpenWindowsAutomatically = true

            domStorageEnabled = true
            allowFileAccess = true
            builtInZoomControls = true
            setSupportZoom(true)
        }
        findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.webView).loadUrl(url)

        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                setProgressVisible(true)
                super.onPageStarted(webView, url, favicon)
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                setProgressVisible(false)
                super.onPageFinished(webView, url)
            }
        }
    }

    private fun setProgressVisible(isVisible: Boolean) {
        // The dialog is found by PROGRESS_TAG, and any fragment with that tag is assumed to be a
        // ProgressDialogFragment.
        val stub = supportFragmentManager.findFragmentByTag(PROGRESS_TAG)
        if (stub != null && !isVisible) {
            (stub as ProgressDialogFragment).dismissAllowingStateLoss()
            supportFragmentManager.executePendingTransactions()
        } else if (stub == null && isVisible && !supportFragmentManager.isStateSaved) {
            ProgressDialogFragment().apply {
                show(supportFragmentManager, PROGRESS_TAG)
            }
            // Running pending transactions at once makes the new fragment findable by tag, so a
            // second onPageStarted does not add another.
            supportFragmentManager.executePendingTransactions()
        }
    }

    companion object {
        const val PROGRESS_TAG = "progress_tag"

        const val EXTRA_URL = "url"
    }
}
