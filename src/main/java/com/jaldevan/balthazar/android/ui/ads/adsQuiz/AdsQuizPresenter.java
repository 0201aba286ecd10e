/*
 * Drives the quiz ad page. loadAd asks the ads manager for a quiz native ad. The loader callback
 * passes the result to refreshAd, which stores it and tells the view to show it or a progress bar,
 * or passes a failure to the view. Image-load success and taps are reported to analytics and app
 * events, and the impression is recorded on the ad. These calls all read the templateAd stored by
 * refreshAd, so refreshAd must run first.
 */
package com.jaldevan.balthazar.android.ui.ads.adsQuiz;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdLoaderCallback;
import com.jaldevan.balthazar.android.core.ads.AdsManager;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import java.lang.ref.WeakReference;

class AdsQuizPresenter extends BasePresenter<AdsQuizMvp.IView> implements AdsQuizMvp.IPresenter {


    private final AdsManager adsManager;
    private final IAnalyticsManager analyticsManager;
    private final IContentDatasource contentDatasource;
    private final AppEventsManager appEventsManager;

    /**
     * Set only by refreshAd; onAdImageLoaded and onAdClicked read it.
     */
    private NativeCustomTemplateAd templateAd;

    AdsQuizPresenter(AdsManager adsManager, IAnalyticsManager analyticsManager, IContentDatasource contentDatasource,
                     AppEventsManager appEventsManager) {
        this.adsManager = adsManager;
        this.analyticsManager = analyticsManager;
        this.contentDatasource = contentDatasource;
        this.appEventsManager = appEventsManager;
    }

    @Override
    public void onAdImageLoaded() {
        AnalyticsUtils.trackAdDisplayedEvent(analyticsManager, contentDatasource, AdsType.QUIZ.analyticsValue(),
                SponsorUtils.getSponsorInfoId(templateAd));

        // Recorded only after the image has actually loaded, not when the ad arrives.
        templateAd.recordImpression();

        // Trace Sponsor display app event
        appEventsManager.trackAppEvent(appEventsManager.createAdDisplayedAppEvent(templateAd, AdsType.QUIZ));
    }


    @Override
    public void loadAd(int indexAd) {
        // Reaches the view only through refreshAd or onAdFailedToLoad, both called from the
        // callback.
        adsManager.loadNativeQuizAd(false, new QuizAdLoaderCallback(this, indexAd));
    }

    @Override
    public void onAdClicked() {
        // Hands the view over so the sponsor redirect can drive it, as a sponsor form redirect
        // view.
        SponsorUtils.onSponsorRedirect(analyticsManager, contentDatasource, templateAd, view,
                AdsType.QUIZ.analyticsValue());

        // Trace Sponsor clicked app event
        appEventsManager.trackAppEvent(appEventsManager.createAdClickedAppEvent(templateAd, AdsType.QUIZ));
    }

    @Override
    public void refreshBottomButton() {
        if (view != null) {
            view.displayAdsNextButton();
        }
    }

    @Override
    public void onValidateButtonClicked() {
        view.onAdsNextButtonClicked();
    }

    @Override
    public void refreshAd(NativeCustomTemplateAd templateAd) {
        this.templateAd = templateAd;

        if (view != null) {
            // A null ad shows the progress bar instead of an empty page; either way the ad is
            // stored first.
            if (this.templateAd == null) {
                view.displayProgressBar();
            } else {
                view.displayAd(this.templateAd);
            }
        }
    }

    private void onAdFailedToLoad() {
        // The view check drops failures that arrive after the view is detached.
        if (view != null) {
            view.onAdFailedToLoad();
        }
    }


    /**
     * Holds the presenter weakly so a pending ad request does not keep it alive; if it was
     * collected, the result is dropped.
     */
    private static class QuizAdLoaderCallback implements AdLoaderCallback {

        private final WeakReference<AdsQuizPresenter> presenterWeak;

        private int indexAd;

        private QuizAdLoaderCallback(AdsQuizPresenter presenter, int indexAd) {
            this.presenterWeak = new WeakReference<>(presenter);
            this.indexAd = indexAd;
        }

        @Override
        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd adItem) {
            AdsQuizPresenter presenter = presenterWeak.get();
            if (presenter != null) {
                presenter.refreshAd(adItem);
            }
        }

        @Override
        public void onAdFailedToLoad() {
            AdsQuizPresenter presenter = presenterWeak.get();
            if (presenter != null) {
                presenter.onAdFailedToLoad();
            }
        }
    }


}
