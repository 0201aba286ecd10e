/*
 * View contract for sponsor redirection. It opens a sponsor screen from a key and sponsor data (or
 * from a URL in the deprecated form), opens a URL intent, and hides the progress shown after an ad
 * click.
 */
package com.jaldevan.balthazar.android.ui.ads;

import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;

public interface ISponsorFormRedirectView {
    @Deprecated
    void launchSponsorScreen(String url, SponsorLeadEngagmentType engagmentType);
    void launchSponsorScreen(String key, SponsorWithMedias sponsor, SponsorLeadEngagmentType engagmentType);
    void launchUrlIntent(String url);
    void hideAdClickedProgress();
}
