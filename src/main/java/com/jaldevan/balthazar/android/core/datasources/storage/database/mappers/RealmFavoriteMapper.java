/*
 * Turns a stored favorite into the domain Favorite through Favorite.create, passing id, context id
 * and content type in that order; a null record maps to null.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmFavorite;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;

public class RealmFavoriteMapper implements Mapper<RealmFavorite, Favorite> {
    @Override
    public Favorite map(RealmFavorite realmFavorite) {
        if (realmFavorite == null) {
            return null;
        }

        return Favorite.create(realmFavorite.getId(), realmFavorite.getContextId(), realmFavorite.getContentType());
    }
}
