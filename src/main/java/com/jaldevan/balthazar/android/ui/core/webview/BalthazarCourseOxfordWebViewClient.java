package com.jaldevan.balthazar.android.ui.core.webview;

import android.webkit.WebView;

public class BalthazarCourseOxfordWebViewClient extends BalthazarWebViewClient {

    private static final String OPEN_OXFORD_PATH = "openOxfordPage";

    public BalthazarCourseOxfordWebViewClient(OxfordWebViewClientListener webViewClientListener) {
        super(webViewClientListener);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("jaldevan://")) {
            OxfordWebViewClientListener listener = (OxfordWebViewClientListener) webViewClientListener.get();
            if (listener != null) {
                // The path is what follows the superclass scheme constant, so "openOxfordPage" and
                // any suffix after it both match.
                String path = url.substring(NOMAD_EDUCATION_SCHEME.length());

                if(path.startsWith(OPEN_OXFORD_PATH)) {
                    listener.onOxfordBannerClicked();
                }
            }
        }

        // Reached in every case, including after the listener was notified.
        return super.shouldOverrideUrlLoading(view, url);
    }

    public interface OxfordWebViewClientListener extends WebViewClientListener {
        void onOxfordBannerClicked();
    }

}
