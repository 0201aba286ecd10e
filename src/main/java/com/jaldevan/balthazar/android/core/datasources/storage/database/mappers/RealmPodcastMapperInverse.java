/*
 * Copies a domain Podcast into a new storage record, the reverse of RealmPodcastMapper. The
 * podcast's id() is stored as the content id, which the reading side passes back as the id.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmPodcast;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;

public class RealmPodcastMapperInverse implements Mapper<Podcast, RealmPodcast> {
    @Override
    public RealmPodcast map(Podcast podcast) {
        if (podcast == null) {
            return null;
        }

        RealmPodcast realmPodcast = new RealmPodcast();
        realmPodcast.setContentId(podcast.id());
        realmPodcast.setContentType(podcast.contentType());
        realmPodcast.setContextId(podcast.contextId());

        return realmPodcast;
    }
}
