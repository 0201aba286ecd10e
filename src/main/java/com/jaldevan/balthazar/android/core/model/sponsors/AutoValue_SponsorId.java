/*
 * Lets SponsorId travel through a Parcel: the id and name pair is written with writeValue and read
 * back in the same order, through the private constructor that CREATOR calls.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcel;

final class AutoValue_SponsorId extends $AutoValue_SponsorId {

    public static final Creator<AutoValue_SponsorId> CREATOR
            = new Creator<AutoValue_SponsorId>() {
        @Override
        public AutoValue_SponsorId createFromParcel(Parcel in) {
            return new AutoValue_SponsorId(in);
        }

        @Override
        public AutoValue_SponsorId[] newArray(int size) {
            return new AutoValue_SponsorId[size];
        }
    };
    private static final ClassLoader CL = AutoValue_SponsorId.class.getClassLoader();

    public AutoValue_SponsorId(
            String id,
            String name) {
        super(
                id,
                name);
    }

    /**
     * Both values are nullable Strings, and writeValue stores null under its own tag, so a null id
     * or name comes back as null rather than an empty string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(name());
    }

    /**
     * Reads id first, then name, matching the write order.
     */
    private AutoValue_SponsorId(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL)
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
