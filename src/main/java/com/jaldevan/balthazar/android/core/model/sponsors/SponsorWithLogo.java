/*
 * Pairs a Sponsor with its optional logo media in one immutable Parcelable value. The sponsor is
 * required, the logo may be null, and AutoValue_SponsorWithLogo handles the parcelling.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

@AutoValue
public abstract class SponsorWithLogo implements Parcelable  {

    public abstract Sponsor sponsor();
    @Nullable public abstract MediaWithFile logo();

    public static SponsorWithLogo create(Sponsor sponsor, MediaWithFile logo) {
        return new AutoValue_SponsorWithLogo(sponsor, logo);
    }

}
