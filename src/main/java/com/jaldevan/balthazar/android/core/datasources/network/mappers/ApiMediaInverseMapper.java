/*
 * Converts a domain Media back into the network ApiMedia entity by copying each field onto a new
 * object. It turns the media type into its API string and rebuilds the optional group as a nested
 * ApiMediaGroup, mirroring ApiMediaMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.media.Media;

public class ApiMediaInverseMapper implements Mapper<Media, ApiMedia> {

    @Override
    public ApiMedia map(Media input) {
        if (input == null) return null;

        final ApiMedia medium = new ApiMedia();

        medium.id = input.id();
        // typeName() has to be non-null, because getApiValue is called on it directly.
        medium.type = input.typeName().getApiValue();
        medium.url = input.url();
        medium.urlCompressed = input.urlCompressed();
        medium.urlCompressedFallback = input.urlCompressedFallback();
        medium.mime = input.mimeType();
        medium.forceSync = input.forceSync();
        medium.onDemand = input.onDemand();
        // With no group, medium.group is left unset rather than given an empty group.
        if (input.mediaGroup() != null) {
            final ApiMedia.ApiMediaGroup apiGroup = new ApiMedia.ApiMediaGroup();
            apiGroup.id = input.mediaGroup().id;
            apiGroup.name = input.mediaGroup().name;
            medium.group = apiGroup;
        }

        return medium;
    }
}
