/*
 * Declares two optional Integer values that can be written to an Android Parcel; create builds the
 * concrete parcelable class, passing both values through, null included.
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Additional data for Annals
 */
public abstract class AnnalsInfo implements Parcelable {
    @Nullable
    public abstract Integer coefficient();
    @Nullable
    public abstract Integer duration();

    public static AnnalsInfo create(Integer coefficient, Integer duration) {
        return new AutoValue_AnnalsInfo(coefficient, duration);
    }
}
