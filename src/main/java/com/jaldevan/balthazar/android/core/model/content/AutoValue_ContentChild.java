/*
 * Parcels a ContentChild reference made of an id string and a ContentChildType. writeToParcel
 * writes the id and then the type. The private Parcel constructor reads them in that order using
 * CL before passing them to the public constructor. CREATOR is what the platform calls to rebuild
 * single instances and arrays.
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ContentChild extends $AutoValue_ContentChild {
    public static final Parcelable.Creator<AutoValue_ContentChild> CREATOR
            = new Parcelable.Creator<AutoValue_ContentChild>() {
        @Override public AutoValue_ContentChild createFromParcel(Parcel in) {
            return new AutoValue_ContentChild(in);
        }

        @Override public AutoValue_ContentChild[] newArray(int size) {
            return new AutoValue_ContentChild[size];
        }
    };

    public AutoValue_ContentChild(
            String id,
            ContentChildType type) {
        super(id, type);
    }

    /**
     * The write order defines the parcel format, so it must stay aligned with the two reads in the
     * Parcel constructor.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(type());
    }

    @Override public int describeContents() { return 0; }

    private AutoValue_ContentChild(Parcel in) {
        this(
                (String) in.readValue(CL),
                (ContentChildType) in.readValue(CL)
        );
    }

    private static final ClassLoader CL = AutoValue_ContentChild.class.getClassLoader();
}
