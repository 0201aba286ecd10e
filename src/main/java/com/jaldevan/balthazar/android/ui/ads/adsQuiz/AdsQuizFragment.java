/*
 * Handles the quiz ad page through its presenter. onStart asks the presenter to load a new ad, or
 * to show again the one already held. The presenter answers with displayAd, displayProgressBar or
 * onAdFailedToLoad. displayAd waits until the image view is measured, and loadAdImage then builds
 * a URL sized to the view. Picasso loads it, and PicassoAdCallback routes the result back to
 * onAdImageLoaded or onAdImageLoadFailed. A successful load reports the impression to the
 * presenter and hands the ad to the quiz activity. onDestroyView destroys the held ad and unbinds
 * the views, which is why most view accesses check for null.
 */
package com.jaldevan.balthazar.android.ui.ads.adsQuiz;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.AdsUtils;
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryFormat;
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragmentActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionItemFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Quiz page showing one interstitial ad. It loads or refreshes the ad in onStart, and when the ad
 * failed it asks the quiz activity to skip the page as soon as the page is visible.
 */
public class AdsQuizFragment extends BaseMvpFragment<AdsQuizMvp.IPresenter> implements AdsQuizMvp.IView, QuestionItemFragment {

    /**
     * Argument key for the ad's index in the quiz, read once in onCreate.
     */
    private static final String AD_INDEX_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.ads.adsQuiz.AdsQuizFragment.indexAd";

    @BindView(R.id.quiz_ad_imageview)
    ImageView adImageView;
    @BindView(R.id.quiz_ad_progressbar)
    ProgressBar progressBar;

    @BindView(com.jaldevan.bonsplans.R.id.progress)
    View progressAdClicked;

    private Unbinder unbinder;

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int indexAd;
    /**
     * Set by onAdFailedToLoad and read by setUserVisibleHint, so that a failure coming before the
     * page is shown still skips it later.
     */
    private boolean adFailedToLoad = false;

    /**
     * Ad currently held. displayAd sets it only for an ad with an image id, and setAd sets it from
     * outside. onStart uses it to choose between refresh and a new load.
     */
    private NativeCustomTemplateAd nativeCustomTemplateAd;

    public static AdsQuizFragment newInstance(int indexAd) {
        Bundle args = new Bundle();
        args.putInt(AD_INDEX_BUNDLE_KEY, indexAd);

        AdsQuizFragment fragment = new AdsQuizFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null && args.containsKey(AD_INDEX_BUNDLE_KEY)) {
            indexAd = args.getInt(AD_INDEX_BUNDLE_KEY);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image starts disabled and stays so until enableInteraction is called.
        disableInteraction();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (nativeCustomTemplateAd != null) {
            presenter.refreshAd(nativeCustomTemplateAd);
        } else {
            presenter.loadAd(indexAd);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Failures are only logged, so teardown always goes on to unbind the views.
            if (nativeCustomTemplateAd != null) {
                nativeCustomTemplateAd.destroy();
            }
        } catch (Exception e) {
            Timber.e("Could not destroy Ad");
        }
        // Cleared so that, if the view is created again, onStart loads a new ad instead of
        // refreshing the destroyed one.
        nativeCustomTemplateAd = null;

        // Nulls the bound view fields; callbacks arriving after this see null views and return
        // early.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A failure that arrives after the page is already visible is handled in
        // onAdFailedToLoad.
        if (isVisibleToUser && adFailedToLoad) {
            try {
                FragmentActivity activity = getActivity();
                if (activity instanceof QuizActivity) {
                    ((QuizActivity) activity).skipAdFragment();
                }
            } catch (Exception e) {
                // Nothing to do
            }
        }
    }

    @Override
    protected AdsQuizMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new AdsQuizPresenter(DatasourceFactory.adsManager(context), DatasourceFactory.analyticsManager(context),
                DatasourceFactory.contentDatasource(context), DatasourceFactory.appEventsManager(context));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_quiz_ad, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void refreshBottomButton() {
        if (presenter != null) {
            presenter.refreshBottomButton();
        }
    }

    @Override
    public void onBottomButtonClicked() {
        presenter.onValidateButtonClicked();
    }

    @Override
    public void enableInteraction() {
        if (adImageView != null) {
            adImageView.setEnabled(true);
        }
    }

    @Override
    public void disableInteraction() {
        if (adImageView != null) {
            adImageView.setEnabled(false);
        }
    }

    @Override
    public void displayAdsNextButton() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof QuestionFragmentActivity) {
            ((QuestionFragmentActivity) activity).displayAdsNextButton();
        }
    }

    @Override
    public void onAdsNextButtonClicked() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof QuestionFragmentActivity) {
            ((QuestionFragmentActivity) activity).onInterstitialAdNextButtonClicked();
        }
    }

    @OnClick(R.id.quiz_validate_current_question_textview)
    public void onClickContinueButton() {
        onAdsNextButtonClicked();
    }


    @Override
    public void displayAd(final NativeCustomTemplateAd adItem) {
        // Guards against a presenter callback arriving after onDestroyView has cleared the views.
        if (null == adImageView) return;
        adImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        CharSequence cloudinaryId = AdsUtils.getCloudinaryId(adItem);
        if (!TextUtils.isEmpty(cloudinaryId)) {
            // check first that the view is displayed to ensure getWidth() is not null
            final int adCurrentWidth = adImageView.getWidth();
            // Zero width means no layout yet; loadAdImage needs both width and height for the URL,
            // so loading waits for the next pre-draw.
            if (adCurrentWidth == 0) {
                adImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (adImageView != null) {
                            adImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            loadAdImage(cloudinaryId);
                        }
                        // Cancels this draw pass so the next frame is drawn after the load has
                        // started.
                        return false;
                    }
                });
            } else {
                loadAdImage(cloudinaryId);
            }

            // An ad with no image id is not kept, so the next onStart requests a new ad instead of
            // refreshing it.
            nativeCustomTemplateAd = adItem;
        }
    }

    @Override
    public void onAdFailedToLoad() {
        adFailedToLoad = true;
        if (getUserVisibleHint()) {
            try {
                FragmentActivity activity = getActivity();
                if (activity instanceof QuizActivity) {
                    ((QuizActivity) activity).skipAdFragment();
                }
            } catch (Exception e) {
                // Nothing to do
            }
        }
    }

    @Override
    public void displayProgressBar() {
        if (adImageView != null) {
            adImageView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadAdImage(CharSequence cloudinaryId) {
        // Also reached from the pre-draw listener, which can fire after the views are gone.
        if (null == adImageView) return;
        final String adUrl = CloudinaryManager.getInstance(getContext())
                .getQuizInterstitialUrl(cloudinaryId.toString(), CloudinaryFormat.JPG, adImageView.getWidth(), adImageView.getHeight());

        // Shown until PicassoAdCallback reports success or failure.
        progressBar.setVisibility(View.VISIBLE);

        Picasso.get()
                .load(adUrl)
                .into(adImageView, new PicassoAdCallback(this));

        // The click handler is attached only here, so an ad with no image id never becomes
        // tappable.
        adImageView.setOnClickListener(v -> {
            progressAdClicked.setVisibility(View.VISIBLE);
            presenter.onAdClicked();
        });
    }

    @Override
    public void hideAdClickedProgress() {
        if (null != progressAdClicked) {
            progressAdClicked.setVisibility(View.GONE);
        }
    }

    /**
     * Runs through PicassoAdCallback on success. The presenter records the impression, the click
     * overlay is sized to the image, and the quiz activity receives the ad with its index.
     */
    private void onAdImageLoaded() {
        if (presenter != null) {
            presenter.onAdImageLoaded();
        }

        // A missing root view means the views are unbound, so the layout steps are skipped; the
        // presenter and activity are still told.
        if (getView() != null) {
            progressBar.setVisibility(View.GONE);

            if (progressAdClicked != null && adImageView != null && adImageView.getDrawable() != null) {
                ViewGroup.LayoutParams lp = progressAdClicked.getLayoutParams();
                // Matching the overlay width to the image's intrinsic width keeps the click
                // spinner over the picture rather than the whole row.
                lp.width = adImageView.getDrawable().getIntrinsicWidth();
                progressAdClicked.setLayoutParams(lp);
            }
        }

        final FragmentActivity activity = getActivity();
        if (activity instanceof QuizActivity) {
            ((QuizActivity) activity).onInterstialAdLoaded(indexAd, nativeCustomTemplateAd);
        }
    }

    private void onAdImageLoadFailed() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Null is ignored, so an ad already held cannot be cleared this way.
     */
    public void setAd(NativeCustomTemplateAd nativeCustomTemplateAd) {
        if (nativeCustomTemplateAd != null) {
            this.nativeCustomTemplateAd = nativeCustomTemplateAd;
        }
    }

    /**
     * Holds the fragment weakly so a pending Picasso request does not keep it alive; once the
     * fragment is collected, the load result is dropped.
     */
    private static class PicassoAdCallback implements Callback {

        private final WeakReference<AdsQuizFragment> fragmentWeak;

        private PicassoAdCallback(AdsQuizFragment fragment) {
            this.fragmentWeak = new WeakReference<>(fragment);
        }


        @Override
        public void onSuccess() {
            final AdsQuizFragment fragment = fragmentWeak.get();
            if (fragment != null) {
                fragment.onAdImageLoaded();
            }
        }

        @Override
        public void onError(Exception e) {
            final AdsQuizFragment fragment = fragmentWeak.get();
            if (fragment != null) {
                fragment.onAdImageLoadFailed();
            }
        }
    }


}
