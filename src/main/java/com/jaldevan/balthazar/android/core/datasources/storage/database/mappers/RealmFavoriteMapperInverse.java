/*
 * Copies a domain Favorite into a new storage record field by field, the reverse of
 * RealmFavoriteMapper. Setters are called by name, so the argument order of Favorite.create does
 * not matter here.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmFavorite;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;

public class RealmFavoriteMapperInverse implements Mapper<Favorite, RealmFavorite> {
    @Override
    public RealmFavorite map(Favorite favorite) {
        if (favorite == null) {
            return null;
        }

        RealmFavorite realmFavorite = new RealmFavorite();
        realmFavorite.setId(favorite.id());
        realmFavorite.setContentType(favorite.contentType());
        realmFavorite.setContextId(favorite.contextId());

        return realmFavorite;
    }
}
