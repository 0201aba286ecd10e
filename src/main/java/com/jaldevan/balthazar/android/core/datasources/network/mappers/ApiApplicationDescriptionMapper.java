/*
 * Builds a domain ApplicationDescription from its network entity, mapping the icon with
 * ApiMediaMapper and passing id, title and store app id straight to create.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.ApiApplicationDescription;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;

import timber.log.Timber;

public class ApiApplicationDescriptionMapper implements Mapper<ApiApplicationDescription, ApplicationDescription> {

    @Override
    public ApplicationDescription map(ApiApplicationDescription input) {

        if (input == null) {
            // A null entity yields null.
            return null;
        }

        Media image = null;
        // A failed icon mapping is logged as a warning and leaves image null, so the description
        // is still built without an icon.
        try {
            image = new ApiMediaMapper().map(input.appIcon);
        } catch (Exception e) {
            Timber.w(e, "Error mapping object");
        }

        return ApplicationDescription.create(input.id, input.title, input.playStoreAppId, image);
    }
}
