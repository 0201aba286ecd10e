/*
 * Lets SponsorWithMedias travel through a Parcel: the Sponsor and its list of MediaWithFile are
 * written with writeValue and read back in the same order, through the private constructor that
 * CREATOR reaches.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcel;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

import java.util.List;

final class AutoValue_SponsorWithMedias extends $AutoValue_SponsorWithMedias {

    public static final Creator<AutoValue_SponsorWithMedias> CREATOR
            = new Creator<AutoValue_SponsorWithMedias>() {
        @Override
        public AutoValue_SponsorWithMedias createFromParcel(Parcel in) {
            return new AutoValue_SponsorWithMedias(in);
        }

        @Override
        public AutoValue_SponsorWithMedias[] newArray(int size) {
            return new AutoValue_SponsorWithMedias[size];
        }
    };
    private static final ClassLoader CL = AutoValue_SponsorWithMedias.class.getClassLoader();

    public AutoValue_SponsorWithMedias(
            Sponsor sponsor,
            List<MediaWithFile> medias) {
        super(
                sponsor,
                medias);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sponsor());
        // The list is written element by element, so each MediaWithFile must be a type Parcel can
        // write. Reading it back builds a new list rather than returning the original instance.
        dest.writeValue(medias());
    }

    /**
     * The cast to List<MediaWithFile> is unchecked, because generics are erased, so element types
     * are only checked later, when the elements are used.
     */
    private AutoValue_SponsorWithMedias(Parcel in) {
        this(
                (Sponsor) in.readValue(CL),
                (List<MediaWithFile>) in.readValue(CL)
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
