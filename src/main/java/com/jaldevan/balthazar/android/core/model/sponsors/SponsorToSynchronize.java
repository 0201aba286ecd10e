/*
 * Immutable wrapper around a list of id strings, built through create. Unlike the other sponsor
 * types here, it does not implement Parcelable.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class SponsorToSynchronize {

    public final static String CONTENT_BODY = "contentBody";

    public abstract List<String> ids();

    public static SponsorToSynchronize create(List<String> ids) {
        return new AutoValue_SponsorToSynchronize(ids);
    }

}
