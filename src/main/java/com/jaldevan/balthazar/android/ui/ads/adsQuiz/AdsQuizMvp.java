package com.jaldevan.balthazar.android.ui.ads.adsQuiz;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.ui.ads.ISponsorFormRedirectView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

/**
 * Contract between the quiz ad page and its presenter.
 */
interface AdsQuizMvp {

    interface IView extends Mvp.IView, ISponsorFormRedirectView {

        void displayAd(NativeCustomTemplateAd adItem);

        void displayProgressBar();

        void displayAdsNextButton();

        void onAdsNextButtonClicked();

        /**
         * Records the failure and skips the page at once if it is visible; otherwise skipping
         * waits until the page becomes visible.
         */
        void onAdFailedToLoad();

    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void loadAd(int indexAd);

        void onAdClicked();

        void refreshBottomButton();

        void onValidateButtonClicked();

        /**
         * A null ad makes the view show the progress bar instead of an ad.
         */
        void refreshAd(NativeCustomTemplateAd nativeCustomTemplateAd);

        void onAdImageLoaded();
    }

}
