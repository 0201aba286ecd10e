/*
 * Copies a FavoriteToSynchronize into a new ApiFavorite network entity, carrying over its id,
 * content type and context id; a null favorite yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.favorite;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiFavorite;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize;

public class ApiFavoriteToSynchronizeInverseMapper implements Mapper<FavoriteToSynchronize, ApiFavorite>{

    @Override
    public ApiFavorite map(FavoriteToSynchronize favorite) {
        if (favorite == null) {
            return null;
        }

        ApiFavorite apiFavorite = new ApiFavorite();
        apiFavorite.id = favorite.id();
        apiFavorite.contentType = favorite.contentType();
        apiFavorite.contextId = favorite.contextId();

        return apiFavorite;
    }
}
