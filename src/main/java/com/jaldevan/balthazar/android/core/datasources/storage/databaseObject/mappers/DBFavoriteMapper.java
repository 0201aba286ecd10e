/*
 * Builds a domain Favorite from its stored row by copying the id, context id and content type, and
 * a null row maps to null. DBFavoriteMapperInverse does the reverse copy.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBFavorite;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;

public class DBFavoriteMapper implements Mapper<DBFavorite, Favorite> {

    @Override
    public Favorite map(DBFavorite item) {
        if (item == null) {
            return null;
        }
        return Favorite.create(item.id, item.contextId, item.contentType);
    }
}
