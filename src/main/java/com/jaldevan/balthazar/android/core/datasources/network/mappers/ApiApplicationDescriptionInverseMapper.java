/*
 * Converts a domain ApplicationDescription into its network entity by copying id, title and store
 * app id, and by mapping the icon with ApiMediaInverseMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.ApiApplicationDescription;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;

public class ApiApplicationDescriptionInverseMapper implements Mapper<ApplicationDescription, ApiApplicationDescription> {

    @Override
    public ApiApplicationDescription map(ApplicationDescription input) {

        if (input == null) {
            // A null description yields null.
            return null;
        }

        ApiApplicationDescription output = new ApiApplicationDescription();
        output.id = input.id();
        output.title = input.title();
        output.playStoreAppId = input.playStoreAppId();
        // The icon is mapped outside any try block. Unlike the forward mapper, a failure here
        // propagates to the caller.
        output.appIcon = new ApiMediaInverseMapper().map(input.icon());

        return output;
    }
}
