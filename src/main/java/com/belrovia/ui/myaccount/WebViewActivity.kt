/*
 * Shows the page whose address comes in the launching intent's "url" extra, with a back button
 * that closes the screen. onCreate clears cookies, turns off saved form data, saved passwords and
 * caching, turns on JavaScript and DOM storage, and then loads the page. A WebViewClient swaps
 * between a progress view and the content container as each page starts and finishes.
 */
package com.belrovia.ui.myaccount

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import com.belrovia.R
import com.belrovia.ui.BaseActivity

class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        CookieManager.getInstance().removeAllCookie()
        findViewById<WebView>(R.id.web_view).isVerticalScrollBarEnabled = false
        findViewById<WebView>(R.id.web_view).isHorizontalScrollBarEnabled = false
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        val webSettings = findViewById<WebView>(R.id.web_view).settings
        webSettings.setSaveFormData(false)
        webSettings.setSavePassword(false)
        webSettings.setAppCacheEnabled(false)
        // LOAD_NO_CACHE fetches every resource from the network and ignores cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.setDomStorageEnabled(true)
        // Without a "url" extra nothing is loaded.
        if (intent != null && intent.hasExtra("url")) {
            findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url"))
        }
        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgressDialog()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                hideDialog()
            }
        }
    }

    /**
     * Shows the content container and hides the progress view, the reverse of showProgressDialog,
     * so only one of the two is visible at a time.
     */
    private fun hideDialog() {
        findViewById<View>(R.id.progress).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.container).setVisibility(View.VISIBLE)
    }

    private fun showProgressDialog() {
        findViewById<View>(R.id.progress).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.container).setVisibility(View.GONE)

    }
}
