/*
 * Base fragment for MVP screens that fulfils the sponsor-redirect, sharing and locked-content view
 * contracts, so presenters can call them on any subclass. Urls go either to a system intent or to
 * an in-app webview activity, and sponsor ids open the partner details screen. Share and
 * locked-content requests are forwarded to the host activity when it is a BaseMvpActivity. A
 * single progress dialog is shown or hidden through a fixed fragment-manager tag. The methods that
 * check for a null context, activity or fragment manager skip their work while the fragment is
 * detached.
 */
package com.jaldevan.balthazar.android.ui.core;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.ads.ISponsorFormRedirectView;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity;
import com.jaldevan.balthazar.android.ui.core.dialogs.ProgressDialogFragment;
import com.jaldevan.balthazar.android.ui.core.mvp.ILockedContentView;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.ui.main.partners.details.PartnersDetailsSingleActivity;
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity;
import com.jaldevan.balthazar.android.utils.IntentUtils;

import timber.log.Timber;

public abstract class BaseMvpFragment<T extends Mvp.IPresenter> extends MvpFragment<T>
        implements ISponsorFormRedirectView, ISharingView, ILockedContentView {


    @Override
    public void launchUrlIntent(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Failures to build the intent or start either activity are logged instead of thrown.
            try {
                // Mail links and app deep links are handed to the system through an intent; every
                // other url opens in the webview activity.
                if (url.startsWith("mailto:") ||
                        url.startsWith(getString(R.string.app_deeplink_scheme)) ||
                        url.startsWith(getString(R.string.app_deeplink_host))) {

                    if (url.startsWith(getString(R.string.app_deeplink_host))) {
                        url = getString(R.string.app_deeplink_scheme) + "://" + url;
                    }
                    startActivity(IntentUtils.createUrlIntent(url));
                } else {
                    WebviewDialogActivity.Companion.start(getContext(), url);
                }
            } catch (Exception e) {
                Timber.e("Could not open url from webview " + url);
            }
        }
    }


    @Override
    public void launchSponsorScreen(@NonNull String sponsorInfoId,
                                    SponsorLeadEngagmentType sponsorLeadEngagmentType) {
        PartnersDetailsSingleActivity.start(getContext(), sponsorInfoId, sponsorLeadEngagmentType);
    }


    @Override
    public void launchSponsorScreen(@NonNull String sponsorInfoId,
                                    @NonNull SponsorWithMedias sponsorWithMedias,
                                    SponsorLeadEngagmentType sponsorLeadEngagmentType) {
        // getContext() is null once the fragment is detached, and in that case the launch is
        // dropped without any message.
        if (getContext() != null) {
            PartnersDetailsSingleActivity.start(getContext(), sponsorInfoId, sponsorWithMedias,
                    sponsorLeadEngagmentType);
        }
    }


    /**
     * Does nothing here; because it is not final, subclasses can override it.
     */
    @Override
    public void hideAdClickedProgress() {
    }

    @Override
    public void displayShareDialog(SharingType sharingType,
                                   String contentId,
                                   String... contentExtras) {
        // Sharing is delegated to the host activity; if the fragment has no activity or the host
        // is not a BaseMvpActivity, the request is ignored.
        if (getActivity() instanceof BaseMvpActivity) {
            ((BaseMvpActivity) getActivity()).displayShareDialog(sharingType, contentId,
                    contentExtras);
        }
    }

    @Override
    public void displayLockedContentDialog() {
        // Follows the same delegation rule as sharing: nothing happens unless the host is a
        // BaseMvpActivity.
        if (getActivity() instanceof BaseMvpActivity) {
            ((BaseMvpActivity) getActivity()).displayLockedContentDialog();
        }
    }

    /**
     * Shows or hides the progress dialog registered under the "ProgressDialogFragment" tag, so
     * both directions find the same instance.
     */
    public void toggleProgressDialog(boolean showDialog) {
        // A null fragment manager means the fragment is not attached, so there is nothing to add
        // the dialog to or remove it from.
        if (getFragmentManager() == null) {
            return;
        }
        if (showDialog) {
            Fragment dialogFragment =
                    getFragmentManager().findFragmentByTag("ProgressDialogFragment");
            // The tag lookup stops a second dialog from being added while one is already
            // registered.
            if (dialogFragment == null) {
                // Any exception from creating or showing the dialog is logged rather than passed
                // up to the caller.
                try {
                    ProgressDialogFragment.newInstance(getString(R.string.common_loading_text))
                            .show(getFragmentManager(), "ProgressDialogFragment");
                } catch (Exception e) {
                    Timber.e("Could not display progress dialog");
                }
            }
        } else {
            Fragment dialogFragment =
                    getFragmentManager().findFragmentByTag("ProgressDialogFragment");
            // The instanceof check also covers a null lookup, so hiding when no dialog is present
            // does nothing.
            if (dialogFragment instanceof ProgressDialogFragment) {
                ((ProgressDialogFragment) dialogFragment).dismiss();
            }
        }
    }

}
