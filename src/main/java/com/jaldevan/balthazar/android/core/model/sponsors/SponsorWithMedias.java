/*
 * Pairs a Sponsor with a list of MediaWithFile entries and reports whether that list looks short
 * compared with the sponsor's own mediaList.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

import java.util.List;

@AutoValue
public abstract class SponsorWithMedias implements Parcelable  {

    public abstract Sponsor sponsor();
    public abstract List<MediaWithFile> medias();

    public static SponsorWithMedias create(Sponsor sponsor, List<MediaWithFile> medias) {
        return new AutoValue_SponsorWithMedias(sponsor, medias);
    }

    /**
     * True when medias is null or empty, or when it holds fewer entries than the sponsor's
     * mediaList. With 3 mediaList entries, 2 medias gives true, and 3 or more gives false. A null
     * sponsor or mediaList leaves only the empty check.
     */
    public boolean isMissingMediaDetails() {
        return medias() == null
                || medias().isEmpty()
                || (sponsor() != null
                        && sponsor().mediaList() != null
                        && medias().size() < sponsor().mediaList().size());
    }

}
