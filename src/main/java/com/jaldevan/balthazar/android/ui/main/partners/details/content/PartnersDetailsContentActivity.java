/*
 * Shows one content section of a sponsor's page, started through start with the sponsor, an
 * optional title, events and content. The section's picture appears only when its media file is
 * already on disk. The text is rendered into a web view from a Mustache template. An events button
 * appears only when there is a sponsor and at least one event. Links and videos from the web view
 * come back through launchUrlIntent.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarSponsorInfoWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData;
import com.jaldevan.balthazar.android.ui.main.partners.events.PartnersEventListActivity;
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity;
import com.jaldevan.balthazar.android.utils.IntentUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * One content section of a sponsor's page: its picture and text, and the sponsor's events.
 */
public class PartnersDetailsContentActivity extends BaseFragmentActivity implements BalthazarSponsorInfoWebViewClient.SponsorInfoWebviewClientListener {

    private static final String EXTRA_SPONSOR = "com.jaldevan.balthazar.android.ui.main.partners.details.content.PartnersDetailsContentActivity.sponsor";
    private static final String EXTRA_TITLE = "com.jaldevan.balthazar.android.ui.main.partners.details.content.PartnersDetailsContentActivity.title";
    private static final String EXTRA_EVENTS = "com.jaldevan.balthazar.android.ui.main.partners.details.content.PartnersDetailsContentActivity.events";
    private static final String EXTRA_CONTENT = "com.jaldevan.balthazar.android.ui.main.partners.details.content.PartnersDetailsContentActivity.content";

    /**
     * title, events and sponsorContent may each be null. onCreate then skips or hides the matching
     * part instead of failing.
     */
    public static void start(Context context, SponsorWithMedias sponsor, @Nullable String title, @Nullable ArrayList<EventWithLogo> events,
                             @Nullable ApiSponsorContent sponsorContent) {
        Intent intent = new Intent(context, PartnersDetailsContentActivity.class);
        intent.putExtra(EXTRA_SPONSOR, sponsor);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putParcelableArrayListExtra(EXTRA_EVENTS, events);
        intent.putExtra(EXTRA_CONTENT, sponsorContent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_partners_details_content);
        Intent intent = getIntent();
        final SponsorWithMedias sponsor = intent.getParcelableExtra(EXTRA_SPONSOR);
        final ArrayList<EventWithLogo> events = intent.getParcelableArrayListExtra(EXTRA_EVENTS);
        // The content travels as a Serializable extra, while the sponsor and events travel as
        // Parcelables.
        ApiSponsorContent content = (ApiSponsorContent) intent.getSerializableExtra(EXTRA_CONTENT);
        setupToolbar(intent.getStringExtra(EXTRA_TITLE));

        // The page view carries the sponsor's title, so it is sent only when the sponsor is
        // present.
        if (sponsor != null && sponsor.sponsor() != null) {
            DatasourceFactory.analyticsManager(this).sendPage(AnalyticsPage.PARTNER_CONTENT, sponsor.sponsor().title());
        }

        ImageView imageView = findViewById(R.id.img_content);
        // The media is looked up only when the content names a non-empty media id. A null lookup
        // result hides the image below.
        MediaWithFile media = content != null && !TextUtils.isEmpty(content.media)
                ? DatasourceFactory.contentDatasource(this).getMedia(content.media) : null;
        // Only a media file already on local disk is loaded, with no network fetch. In every other
        // case the image view is removed from the layout.
        if (media != null && media.mediaFile() != null && media.mediaFile().exists()) {
            Picasso.get().load(media.mediaFile()).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        BalthazarWebView webView = findViewById(R.id.content_web_view);
        // The client is set before the template loads, so links in the content reach this
        // activity's listener.
        webView.setWebViewClient(new BalthazarSponsorInfoWebViewClient(this));
        // Without content the web view stays empty.
        if (content != null) {
            webView.loadMustacheTemplate(BalthazarWebViewTemplate.SPONSOR_DETAIL_INFOS, SimpleMustacheData.create(content.title, content.content));
        }

        View btnEvents = findViewById(R.id.btn_events);
        // Without a sponsor or with an empty event list, the events button is hidden.
        if (sponsor != null && events != null && !events.isEmpty()) {
            btnEvents.setVisibility(View.VISIBLE);
            btnEvents.setOnClickListener(v -> PartnersEventListActivity.start(this, sponsor, events));
        } else {
            btnEvents.setVisibility(View.GONE);
        }
    }

    @Override
    public void launchUrlIntent(String url) {
        try {
            // mailto: links go to a system intent, and any other URL opens in the in-app web view
            // dialog. Any exception, including a missing handler for mailto or a null URL, is only
            // logged.
            if (url.startsWith("mailto:")) {
                startActivity(IntentUtils.createUrlIntent(url));
            } else {
                WebviewDialogActivity.Companion.start(this, url);
            }
        } catch (Exception e) {
            Timber.e("Could not open url " + url);
        }
    }

    @Override
    public void onVideoStarted(String videoUrl, String videoId) {
        // A video opens like any other link, through its URL.
        launchUrlIntent(videoUrl);
    }

    /**
     * Image links in the content do nothing on this screen.
     */
    @Override
    public void openImageUrl(String url) {
    }

    /**
     * Nothing depends on the page finishing loading here.
     */
    @Override
    public void onPageFinishedLoading() {
    }
}
