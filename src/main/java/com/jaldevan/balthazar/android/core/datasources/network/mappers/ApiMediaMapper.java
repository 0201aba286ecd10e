/*
 * Builds a domain Media from the network ApiMedia entity and passes every field to Media.create.
 * Along the way it fills in a default for a missing forceSync flag and keeps a group only when
 * that group has a name.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.media.MediaType;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

public class ApiMediaMapper implements Mapper<ApiMedia, Media> {

    @Override
    public Media map(ApiMedia input) {
        if (input == null) return null;

        // An absent forceSync in the payload reads as false; unboxing the null Boolean directly
        // would throw.
        final boolean forceSync = input.forceSync == null ? false : input.forceSync;
        Media.MediaGroup group = null;
        // A group whose name is null or empty is dropped, even if it carries an id, so the Media
        // gets no group at all.
        if(input.group != null && !TextUtils.isEmpty(input.group.name)) {
            group = new Media.MediaGroup();
            group.id = input.group.id;
            group.name = input.group.name;
        }
        // onDemand is passed through unchanged, so its absence is not defaulted the way forceSync
        // is.
        final Media medium = Media.create(input.id,
                MediaType.fromApiValue(input.type),
                input.url,
                input.urlCompressed,
                input.urlCompressedFallback,
                input.mime,
                forceSync,
                input.onDemand,
                group);

        return medium;
    }
}
