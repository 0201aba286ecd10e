/*
 * Turns a stored favorite awaiting synchronization into the domain FavoriteToSynchronize by
 * handing its id, content type and context id to FavoriteToSynchronize.create. A null record maps
 * to null, and no other field of the record is read.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmFavoriteToSynchronize;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize;

public class RealmFavoriteToSynchronizeMapper implements Mapper<RealmFavoriteToSynchronize, FavoriteToSynchronize> {
    @Override
    public FavoriteToSynchronize map(RealmFavoriteToSynchronize realmFavoriteToSynchronize) {
        if (realmFavoriteToSynchronize == null) {
            return null;
        }

        // Fields are passed as id, type, context, an order that differs from the favorite mapper.
        return FavoriteToSynchronize.create( realmFavoriteToSynchronize.getId(),
                realmFavoriteToSynchronize.getContentType(), realmFavoriteToSynchronize.getContextId());
    }
}
