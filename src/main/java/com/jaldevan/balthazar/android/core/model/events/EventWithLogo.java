/*
 * Parcelable pairing of an event with an optional logo. It is built through create, which passes
 * both to AutoValue_EventWithLogo, and only the event must be non-null.
 */
package com.jaldevan.balthazar.android.core.model.events;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

public abstract class EventWithLogo implements Parcelable {

    public static EventWithLogo create(Event event, MediaWithFile logo) {

        return new AutoValue_EventWithLogo(event, logo);
    }

    public abstract Event event();

    @Nullable
    public abstract MediaWithFile logo();
}
