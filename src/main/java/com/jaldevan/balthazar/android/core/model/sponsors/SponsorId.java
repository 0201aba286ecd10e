/*
 * Immutable, Parcelable pair of a nullable id and name. Sponsor uses it for sponsorId and in the
 * sponsorsIds list, which sponsorsIdsList flattens into plain id strings.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class SponsorId implements Parcelable {

    @Nullable public abstract String id();
    @Nullable public abstract String name();

    public static SponsorId create(String id, String name) {
        return new AutoValue_SponsorId(id, name);
    }

}
