/*
 * Turns a stored podcast into the domain Podcast via Podcast.create, with content id, context id
 * and content type in that order; a null record maps to null.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmPodcast;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;

public class RealmPodcastMapper implements Mapper<RealmPodcast, Podcast> {
    @Override
    public Podcast map(RealmPodcast realmPodcast) {
        if (realmPodcast == null) {
            return null;
        }

        return Podcast.create(realmPodcast.getContentId(), realmPodcast.getContextId(), realmPodcast.getContentType());
    }
}
