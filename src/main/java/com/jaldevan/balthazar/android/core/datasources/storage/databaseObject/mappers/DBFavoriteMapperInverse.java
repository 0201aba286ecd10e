/*
 * Copies a domain Favorite into a new storage row field by field, the reverse of DBFavoriteMapper,
 * so both must carry the same three fields to round-trip; null gives null.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBFavorite;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;

public class DBFavoriteMapperInverse implements Mapper<Favorite, DBFavorite> {

    @Override
    public DBFavorite map(Favorite item) {
        if (item == null) {
            return null;
        }
        DBFavorite dbFavorite = new DBFavorite();
        dbFavorite.id = item.id();
        dbFavorite.contentType = item.contentType();
        dbFavorite.contextId = item.contextId();
        return dbFavorite;
    }
}
