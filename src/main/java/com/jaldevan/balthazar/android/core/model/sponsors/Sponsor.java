/*
 * Immutable, Parcelable sponsor record that also serves as ContentWithMedia and MyFutureItem. It
 * holds display texts, links, contact flags, linked form and quiz ids, domains, tags and sponsor
 * references. create passes its 28 arguments by position to AutoValue_Sponsor, so its parameter
 * order fixes the property order that the parcel code relies on. isDraft and sponsorsIdsList
 * derive simple views from publishState and sponsorsIds.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@AutoValue
public abstract class Sponsor implements Parcelable, ContentWithMedia, MyFutureItem {

    private final static String PUBLISH_STATE_DRAFT = "draft";

    public abstract String id();
    @Nullable public abstract String title();
    @Deprecated @Nullable public abstract String contentTitle();
    @Deprecated @Nullable public abstract String content();
    @Deprecated public abstract boolean isContentFormatted();
    @Deprecated @Nullable public abstract String secondaryContentTitle();
    @Deprecated @Nullable public abstract String secondaryContent();
    @Nullable public abstract String excerpt();
    @Nullable public abstract String url();
    public abstract boolean forceUrlDisplay();
    @Nullable public abstract String displayUrlLabel();
    public abstract List<ContentChild> mediaList();
    @Nullable public abstract String linkedFormId();
    @Nullable public abstract String messengerUrl();
    @Nullable public abstract String whatsappUrl();
    @Deprecated @Nullable public abstract List<Domain> domains();
    @Nullable public abstract List<String> tags();
    @Deprecated @Nullable public abstract SponsorId sponsorId();
    public abstract boolean isBrochureEnabled();
    public abstract boolean isCallEnabled();
    @Nullable public abstract String publishState();
    public abstract boolean openURLinExternalBrowser();
    public abstract boolean displayFirstPosition();
    @Nullable public abstract List<ApiSponsorContent> contents();
    @Nullable public abstract String quizId();
    @Nullable public abstract String quizTitle();
    @Nullable public abstract List<SponsorId> sponsorsIds();
    @Nullable public abstract MyFutureBox myFutureParentBox();

    /**
     * The argument named contentChildList is stored as mediaList. Positions, not names, decide
     * which property receives each value, and many neighbouring parameters share the String type,
     * so a shifted argument often still compiles.
     */
    public static Sponsor create(String id, String title, String contentTitle, String content, boolean isContentFormatted, String secondaryContentTitle, String secondaryContent, String excerpt, String url, boolean forceUrlDisplay, String displayUrlLabel, List<ContentChild> contentChildList, String linkedFormId, String messengerUrl, String whatsappUrl, List<Domain> domains, List<String> tags, SponsorId sponsorId, boolean isBrochureEnabled, boolean isCallEnabled, String publishState, boolean openURLinExternalBrowser, boolean displayFirstPosition, List<ApiSponsorContent> contents, String quizId, String quizTitle, List<SponsorId> sponsorsIds, MyFutureBox myFutureParentBox) {
        return new AutoValue_Sponsor(id, title, contentTitle, content, isContentFormatted, secondaryContentTitle, secondaryContent, excerpt, url, forceUrlDisplay, displayUrlLabel, contentChildList, linkedFormId, messengerUrl, whatsappUrl, domains, tags, sponsorId, isBrochureEnabled, isCallEnabled, publishState, openURLinExternalBrowser, displayFirstPosition, contents, quizId, quizTitle, sponsorsIds, myFutureParentBox);
    }

    /**
     * equalsIgnoreCase is called on the constant, so a null publishState returns false instead of
     * throwing, and "Draft" or "DRAFT" also count as draft.
     */
    public boolean isDraft() {
        return PUBLISH_STATE_DRAFT.equalsIgnoreCase(publishState());
    }

    /**
     * Flattens sponsorsIds into their id strings. A null list gives an immutable empty list, and
     * null SponsorId entries are skipped, but a SponsorId whose id is null still adds null.
     * Example: [(a,A), null, (null,B)] gives [a, null]. When sponsorsIds is present, the result is
     * a new mutable ArrayList.
     */
    public List<String> sponsorsIdsList() {
        if (sponsorsIds() != null) {
            List<String> sponsorsIdsList = new ArrayList<>();
            for (SponsorId sponsorId : sponsorsIds()) {
                if (sponsorId != null) {
                    sponsorsIdsList.add(sponsorId.id());
                }
            }

            return sponsorsIdsList;
        }

        return Collections.emptyList();
    }

}
