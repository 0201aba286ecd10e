/*
 * Parcels a pair made of a Category and its MediaWithFile icon. writeToParcel writes the category
 * and then the icon with writeValue. The private Parcel constructor reads them back in that same
 * order with the class loader CL and delegates to the public constructor. CREATOR lets the
 * platform rebuild instances from a Parcel.
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

final class AutoValue_CategoryWithIcon extends $AutoValue_CategoryWithIcon {
    public static final Parcelable.Creator<AutoValue_CategoryWithIcon> CREATOR
            = new Parcelable.Creator<AutoValue_CategoryWithIcon>() {
        @Override public AutoValue_CategoryWithIcon createFromParcel(Parcel in) {
            return new AutoValue_CategoryWithIcon(in);
        }

        @Override public AutoValue_CategoryWithIcon[] newArray(int size) {
            return new AutoValue_CategoryWithIcon[size];
        }
    };

    public AutoValue_CategoryWithIcon(
            Category category,
            MediaWithFile icon) {
        super(category, icon);
    }

    /**
     * The write order must mirror the reads in the Parcel constructor. Swapping these two calls
     * would make the constructor cast the category to MediaWithFile, which fails with a
     * ClassCastException.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(category());
        dest.writeValue(icon());
    }

    @Override public int describeContents() { return 0; }

    private AutoValue_CategoryWithIcon(Parcel in) {
        this(
                (Category) in.readValue(CL),
                (MediaWithFile) in.readValue(CL)
        );
    }

    private static final ClassLoader CL = AutoValue_CategoryWithIcon.class.getClassLoader();
}
