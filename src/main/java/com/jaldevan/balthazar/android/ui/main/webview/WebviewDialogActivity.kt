package com.jaldevan.balthazar.android.ui.main.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity

/**
 * A web page opened from a link of the app's content, shown inside the app with a close button;
 * the links of the page open in the same view.
 */
class WebviewDialogActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"

        fun start(context: Context?, url: String?) {
            // A null context starts nothing. A null url opens a page that loads nothing.
            context?.startActivity(Intent(context, WebviewDialogActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }

    /**
     * Links in content are also followed before sign-in (the signup form's terms).
     */
    override fun isConnectedActivity(): Boolean {
        return false
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base activity may already have finished itself; no web view is set up then.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_webview_dialog)
        val url = intent.getStringExtra(EXTRA_URL)
        setupToolbar(url)

        val progressBar = findViewById<View>(R.id.progress)
        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        // With a client set, links load in this view instead of being handed to another app. The
        // progress bar follows each page load.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }
        }
        if (url != null) {
            webView.loadUrl(url)
        }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webview)
        // Back first walks the page history and closes the activity only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
