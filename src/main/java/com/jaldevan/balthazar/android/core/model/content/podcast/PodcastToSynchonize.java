/*
 * Podcast pending synchronization. create takes id, contentType and contextId in that order, which
 * differs from Podcast.create, and throws if either of the last two is null.
 */
package com.jaldevan.balthazar.android.core.model.content.podcast;

import androidx.annotation.Nullable;

public abstract class PodcastToSynchonize {

    @Nullable
    public abstract String id();

    public abstract String contentType();

    public abstract String contextId();

    public static PodcastToSynchonize create(String id, String contentType, String contextId) {
        return new AutoValue_PodcastToSynchonize(id, contentType, contextId);
    }

}
