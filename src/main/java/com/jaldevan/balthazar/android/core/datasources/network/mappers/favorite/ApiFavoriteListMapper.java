/*
 * Converts a whole list of ApiFavorite entities into domain Favorite objects in the same order,
 * each built from its id, context id and content type. A null or empty input gives an empty list,
 * never null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.favorite;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiFavorite;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;

import java.util.ArrayList;
import java.util.List;

public class ApiFavoriteListMapper implements Mapper<List<ApiFavorite>, List<Favorite>>{

    @Override
    public List<Favorite> map(List<ApiFavorite> apiFavoriteList) {
        // The list is created before the guard so the early return still hands back a new, mutable
        // ArrayList.
        List<Favorite> favoriteList = new ArrayList<>();
        if (apiFavoriteList == null || apiFavoriteList.isEmpty()){
            return favoriteList;
        }

        for (ApiFavorite apiFavorite : apiFavoriteList){
            Favorite favorite = Favorite.create(apiFavorite.id, apiFavorite.contextId,
                    apiFavorite.contentType);
            favoriteList.add(favorite);
        }
        return favoriteList;
    }
}
