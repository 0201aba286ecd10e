/*
 * Builds a domain-model Domain from a network ApiDomain with the two-argument Domain.create, so
 * only the id and name are carried over.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors;

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiDomain;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

public class ApiDomainMapper implements Mapper<ApiDomain, Domain> {

    @Override
    public Domain map(ApiDomain apiEntity) {
        // An entity whose id TextUtils.isEmpty reports as empty is treated as absent and yields
        // null, the same as a null entity.
        if (apiEntity == null || TextUtils.isEmpty(apiEntity.id)) {
            return null;
        }
        return Domain.create(apiEntity.id, apiEntity.name);
    }
}
