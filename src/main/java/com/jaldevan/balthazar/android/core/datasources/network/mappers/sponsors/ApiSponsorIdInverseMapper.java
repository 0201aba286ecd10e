/*
 * Converts a domain SponsorId into the network ApiSponsorId by copying its id and name, and a null
 * input gives null. ApiSponsorInverseMapper uses it both for the single sponsorId and for each
 * element of sponsorsArray.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors;

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorId;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId;

public class ApiSponsorIdInverseMapper implements Mapper<SponsorId, ApiSponsorId> {

    @Override
    public ApiSponsorId map(SponsorId id) {
        if (id == null) {
            return null;
        }

        ApiSponsorId apiSponsorId = new ApiSponsorId();
        apiSponsorId.id = id.id();
        apiSponsorId.name = id.name();

        return apiSponsorId;
    }

}
