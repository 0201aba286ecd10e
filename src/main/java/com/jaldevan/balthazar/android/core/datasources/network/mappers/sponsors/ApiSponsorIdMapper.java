/*
 * Builds a domain SponsorId from a network ApiSponsorId through SponsorId.create with id and name.
 * ApiSponsorMapper uses it for the single sponsor id and, wrapped in ListMapper, for
 * sponsorsArray.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors;

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorId;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

public class ApiSponsorIdMapper implements Mapper<ApiSponsorId, SponsorId> {

    @Override
    public SponsorId map(ApiSponsorId apiEntity) {
        // An empty id makes the entry count as absent and return null, like a null entity.
        if (apiEntity == null || TextUtils.isEmpty(apiEntity.id)) {
            return null;
        }
        return SponsorId.create(apiEntity.id, apiEntity.name);
    }

}
