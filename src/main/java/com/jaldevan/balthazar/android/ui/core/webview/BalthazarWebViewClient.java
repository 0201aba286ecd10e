/*
 * Routes every link the WebView tries to open to a listener instead of letting the WebView load
 * it, and reports when a page finishes loading. shouldOverrideUrlLoading checks the custom image
 * scheme first, then the app deeplink strings, then web and mail links. Page-finished events go
 * straight to the listener. The listener is held weakly, so each callback first fetches it and
 * does nothing once it has been collected.
 */
package com.jaldevan.balthazar.android.ui.core.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldevan.balthazar.android.R;

import java.lang.ref.WeakReference;

public class BalthazarWebViewClient extends WebViewClient {

    protected static final String NOMAD_EDUCATION_SCHEME = "jaldevan://";
    protected static final String IMG_FULLSCREEN_PATH = "openImageFullScreen?src=";

    /**
     * Weak so the client does not keep the owner of the listener alive; callers must hold their
     * own strong reference.
     */
    protected final WeakReference<WebViewClientListener> webViewClientListener;

    public BalthazarWebViewClient(WebViewClientListener webViewClientListener) {
        this.webViewClientListener = new WeakReference<>(webViewClientListener);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String uri) {
        if (uri.startsWith(NOMAD_EDUCATION_SCHEME)) {
            String newUri = uri.substring(NOMAD_EDUCATION_SCHEME.length());
            if (newUri.startsWith(IMG_FULLSCREEN_PATH)) {
                newUri = newUri.substring(IMG_FULLSCREEN_PATH.length());
                WebViewClientListener l = webViewClientListener.get();
                if (l != null) {
                    l.openImageUrl(newUri);
                }
                return true;
            }
        }

        // Intercept for deeplink
        if (uri.startsWith(view.getContext().getString(R.string.app_deeplink_scheme)) || uri.startsWith(view.getContext().getString(R.string.app_deeplink_host))) {
            WebViewClientListener l = webViewClientListener.get();
            if (l != null) {
                l.launchUrlIntent(uri);
            }
            return true;
        }

        if (uri.startsWith("http") || uri.startsWith("https") || uri.contains("mailto:")) {
            WebViewClientListener l = webViewClientListener.get();
            if (l != null) {
                l.launchUrlIntent(uri);
            }
            return true;
        }

        // Every branch returns true, so the WebView itself never navigates, and links that match
        // no prefix are dropped.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebViewClientListener l = webViewClientListener.get();
        if (l != null) {
            l.onPageFinishedLoading();
        }
    }

    public interface WebViewClientListener {
        void launchUrlIntent(String url);

        void openImageUrl(String url);

        void onPageFinishedLoading();
    }
}
