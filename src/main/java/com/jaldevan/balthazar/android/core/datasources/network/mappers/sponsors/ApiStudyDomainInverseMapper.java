/*
 * Converts a domain Domain into the network ApiStudyDomain, copying id, name, image and icon;
 * unlike ApiDomainInverseMapper, it keeps the image and icon. A null Domain yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors;

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiStudyDomain;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;

public class ApiStudyDomainInverseMapper implements Mapper<Domain, ApiStudyDomain> {

    @Override
    public ApiStudyDomain map(Domain domain) {
        if (domain == null) {
            return null;
        }

        ApiStudyDomain apiDomain = new ApiStudyDomain();

        apiDomain.id = domain.id();
        apiDomain.name = domain.name();
        apiDomain.image = domain.image();
        apiDomain.icon = domain.icon();

       return apiDomain;
    }
}
