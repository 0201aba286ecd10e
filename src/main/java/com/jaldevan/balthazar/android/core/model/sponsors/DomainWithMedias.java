/*
 * Pairs a required Domain with an optional image MediaWithFile in one immutable Parcelable value
 * built through create, where imageMedia may be null.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

@AutoValue
public abstract class DomainWithMedias implements Parcelable {

    public abstract Domain domain();
    @Nullable public abstract MediaWithFile imageMedia();

    public static DomainWithMedias create(Domain domain, MediaWithFile imageMedia) {
        return new AutoValue_DomainWithMedias(domain, imageMedia);
    }

}
