package com.jaldevan.balthazar.android.ui.core.webview;

import android.webkit.WebView;

/**
 * Web view client of the ranking cards: their link to the schools ranking goes to the listener;
 * other links are handled as in any app web view.
 */
public class BalthazarRankingWebViewClient extends BalthazarWebViewClient {

    // Path returned as url when the card's schools ranking link is tapped
    private static final String OPEN_SCHOOLS_RANKING_PATH = NOMAD_EDUCATION_SCHEME + "ranking/openSchoolsRanking";

    public BalthazarRankingWebViewClient(RankingWebViewClientListener webViewClientListener) {
        super(webViewClientListener);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(OPEN_SCHOOLS_RANKING_PATH)) {
            RankingWebViewClientListener listener = (RankingWebViewClientListener) webViewClientListener.get();
            if (listener != null) {
                listener.onOpenSchoolsRankingClicked();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    public interface RankingWebViewClientListener extends WebViewClientListener {
        void onOpenSchoolsRankingClicked();
    }
}
