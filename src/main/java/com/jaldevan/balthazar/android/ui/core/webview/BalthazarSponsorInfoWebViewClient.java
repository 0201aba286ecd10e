/*
 * Catches the sponsor page's video-started callback URL and hands the decoded video URL and id to
 * the listener. When a listener is present and decoding succeeds, the URL is consumed; otherwise
 * the superclass decides.
 */
package com.jaldevan.balthazar.android.ui.core.webview;

import android.net.Uri;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import timber.log.Timber;

public class BalthazarSponsorInfoWebViewClient extends BalthazarWebViewClient {

    // Paths returned as urls when interacting with the HTML
    private static final String VIDEO_STARTED_PATH = "jaldevan://sponsorinfo/videoStarted";

    public BalthazarSponsorInfoWebViewClient(SponsorInfoWebviewClientListener webViewClientListener) {
        super(webViewClientListener);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The whole constant, scheme included, must prefix the URL.
        if (url.startsWith(VIDEO_STARTED_PATH)) {
            SponsorInfoWebviewClientListener listener = (SponsorInfoWebviewClientListener) webViewClientListener.get();
            if (listener != null) {
                Uri uri = Uri.parse(url);
                try {
                    listener.onVideoStarted(
                            URLDecoder.decode(uri.getQueryParameter("videourl"), "UTF-8"),
                            URLDecoder.decode(uri.getQueryParameter("videoid"), "UTF-8")
                    );
                    // Returning true stops the WebView from loading the callback URL itself.
                    return true;
                } catch (UnsupportedEncodingException ex) {
                    // Only the UTF-8 encoding error is caught; after logging, the URL falls
                    // through to the superclass.
                    Timber.e("Could not parse Youtube params");
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }


    public interface SponsorInfoWebviewClientListener extends WebViewClientListener {
        void onVideoStarted(String videoUrl, String videoId);
    }

}
