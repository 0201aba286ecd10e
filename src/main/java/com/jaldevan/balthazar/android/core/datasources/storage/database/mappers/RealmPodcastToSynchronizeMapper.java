/*
 * Turns a stored podcast awaiting synchronization into the domain PodcastToSynchonize from its
 * content id, content type and context id. A null record maps to null, and no other field of the
 * record is read.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmPodcastToSynchronize;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.podcast.PodcastToSynchonize;

public class RealmPodcastToSynchronizeMapper implements Mapper<RealmPodcastToSynchronize, PodcastToSynchonize> {
    @Override
    public PodcastToSynchonize map(RealmPodcastToSynchronize realmPodcastToSynchronize) {
        if (realmPodcastToSynchronize == null) {
            return null;
        }

        // The order is id, type, context.
        return PodcastToSynchonize.create(realmPodcastToSynchronize.getContentId(), realmPodcastToSynchronize.getContentType(),
            realmPodcastToSynchronize.getContextId());
    }
}
