/*
 * Converts a list of network podcast entities into domain podcasts, copying each entry's id,
 * context id and content type into Podcast.create in input order.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.podcast;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPodcast;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;

import java.util.ArrayList;
import java.util.List;

public class ApiPodcastListMapper implements Mapper<List<ApiPodcast>, List<Podcast>> {

    @Override
    public List<Podcast> map(List<ApiPodcast> inputObject) {
        List<Podcast> outputPodcastList = new ArrayList<>();
        // A null or empty input gives an empty list rather than null, so callers can iterate the
        // result without checking it.
        if (inputObject != null && !inputObject.isEmpty()) {
            for (ApiPodcast apiPodcast : inputObject) {
                outputPodcastList.add(Podcast.create(apiPodcast.id, apiPodcast.contextId, apiPodcast.contentType));
            }
        }
        return outputPodcastList;
    }
}
