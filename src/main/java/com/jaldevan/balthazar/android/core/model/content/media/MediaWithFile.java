/*
 * Declares a Media paired with an optional local File. create builds the parcelable
 * implementation, and getClassLoader exposes its CREATOR typed as a Creator of MediaWithFile.
 */
package com.jaldevan.balthazar.android.core.model.content.media;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.File;

public abstract class MediaWithFile implements Parcelable {

    public static MediaWithFile create(Media media, File mediaFile) {
        return new AutoValue_MediaWithFile(media, mediaFile);
    }

    @SuppressWarnings("unchecked")
    public static Creator<MediaWithFile> getClassLoader() {
        // The cast through the raw type is needed because Java generics are invariant.
        return (Creator<MediaWithFile>) (Creator) AutoValue_MediaWithFile.CREATOR;
    }

    public abstract Media media();

    @Nullable
    public abstract File mediaFile();

}
