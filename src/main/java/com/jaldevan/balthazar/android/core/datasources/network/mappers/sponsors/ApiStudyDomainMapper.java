/*
 * Builds a domain Domain from a network ApiStudyDomain through the four-argument Domain.create,
 * passing the icon before the image.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors;

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiStudyDomain;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

public class ApiStudyDomainMapper implements Mapper<ApiStudyDomain, Domain> {

    @Override
    public Domain map(ApiStudyDomain apiEntity) {
        // An entity with an empty id counts as absent and yields null, like a null entity.
        if (apiEntity == null || TextUtils.isEmpty(apiEntity.id)) {
            return null;
        }
        return Domain.create(apiEntity.id, apiEntity.name, apiEntity.icon, apiEntity.image);
    }
}
