/*
 * Builds a network podcast entity from a podcast queued for synchronization by copying its id,
 * content type and context id; no other field of the entity is set.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.podcast;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPodcast;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.podcast.PodcastToSynchonize;

public class ApiPodcastToSynchronizeInverseMapper implements Mapper<PodcastToSynchonize, ApiPodcast> {

    @Override
    public ApiPodcast map(PodcastToSynchonize inputObject) {
        // Null input returns null rather than an empty entity, so callers must check the result
        // before sending it.
        if (inputObject == null) {
            return null;
        }
        ApiPodcast outputApiPodcast = new ApiPodcast();
        outputApiPodcast.id = inputObject.id();
        outputApiPodcast.contentType = inputObject.contentType();
        outputApiPodcast.contextId = inputObject.contextId();
        return outputApiPodcast;
    }
}
