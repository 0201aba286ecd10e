/*
 * Lets SponsorWithLogo travel through a Parcel: the wrapped Sponsor and its optional logo are
 * written with writeValue and rebuilt through the private Parcel constructor that CREATOR invokes.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcel;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

final class AutoValue_SponsorWithLogo extends $AutoValue_SponsorWithLogo {

    public static final Creator<AutoValue_SponsorWithLogo> CREATOR
            = new Creator<AutoValue_SponsorWithLogo>() {
        @Override
        public AutoValue_SponsorWithLogo createFromParcel(Parcel in) {
            return new AutoValue_SponsorWithLogo(in);
        }

        @Override
        public AutoValue_SponsorWithLogo[] newArray(int size) {
            return new AutoValue_SponsorWithLogo[size];
        }
    };
    /**
     * Needed because both values are app classes: readValue uses this loader to locate the
     * concrete Sponsor class and its CREATOR when it unparcels the first value.
     */
    private static final ClassLoader CL = AutoValue_SponsorWithLogo.class.getClassLoader();

    public AutoValue_SponsorWithLogo(
            Sponsor sponsor,
            MediaWithFile logo) {
        super(
                sponsor,
                logo);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sponsor is Parcelable, so writeValue nests its whole 28-property parcel at this
        // position. A null logo is written as a null tag and read back as null.
        dest.writeValue(sponsor());
        dest.writeValue(logo());
    }

    private AutoValue_SponsorWithLogo(Parcel in) {
        this(
                (Sponsor) in.readValue(CL),
                (MediaWithFile) in.readValue(CL)
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
