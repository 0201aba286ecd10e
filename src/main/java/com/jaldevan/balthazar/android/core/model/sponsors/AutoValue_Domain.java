/*
 * Makes the domain value Parcelable. writeToParcel writes id, name, icon and image in that order
 * with writeValue, and CREATOR rebuilds the object through the private Parcel constructor, which
 * reads four values in the same order. Both sides must keep the same order and count, or values
 * land in the wrong fields or a cast fails.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_Domain extends $AutoValue_Domain {


     public AutoValue_Domain(
            String id,
            @Nullable String name,
            @Nullable String icon,
            @Nullable String image) {
            super(  id,
                    name,
                    icon,
                    image);
    }

    /**
     * Passed to every readValue call so the classes of read values are resolved through this
     * class's loader.
     */
    private static final ClassLoader CL = AutoValue_Domain.class.getClassLoader();

  @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id());
        dest.writeValue(this.name());
        dest.writeValue(this.icon());
        dest.writeValue(this.image());
    }
    
    public static final Parcelable.Creator<AutoValue_Domain> CREATOR
        = new Parcelable.Creator<AutoValue_Domain>() {
        @Override
        public AutoValue_Domain createFromParcel(
                Parcel source) {
            return new AutoValue_Domain(source);
        }
    
        @Override
        public AutoValue_Domain[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the caller to fill.
            return new AutoValue_Domain[size];
        }
    };
    
    /**
     * Each cast expects a String or null, matching the four values writeToParcel wrote.
     */
    private AutoValue_Domain(
            Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL)
        );
    }
    
    @Override
    public int describeContents() {
        // Returns 0 to mark that the written data carries no file descriptors.
        return 0;
    }


}
