/*
 * Turns a domain-model Domain into a network ApiDomain, copying only its id and name, so any image
 * or icon never reaches the API entity.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors;

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiDomain;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;

public class ApiDomainInverseMapper implements Mapper<Domain, ApiDomain> {

    @Override
    public ApiDomain map(Domain domain) {
        // A null Domain maps to null rather than to an empty ApiDomain.
        if (domain == null) {
            return null;
        }

        ApiDomain apiDomain = new ApiDomain();

        apiDomain.id = domain.id();
        apiDomain.name = domain.name();

        return apiDomain;
    }
}
