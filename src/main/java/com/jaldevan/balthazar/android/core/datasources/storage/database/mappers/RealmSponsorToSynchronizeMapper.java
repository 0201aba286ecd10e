/*
 * Restores a pending sponsor synchronization by parsing the stored JSON body as a list of strings
 * and passing it to SponsorToSynchronize.create; a null record maps to null.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmSponsorToSynchronize;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorToSynchronize;

import java.lang.reflect.Type;
import java.util.List;

public class RealmSponsorToSynchronizeMapper implements Mapper<RealmSponsorToSynchronize, SponsorToSynchronize> {
    @Override
    public SponsorToSynchronize map(RealmSponsorToSynchronize realmSponsorToSynchronize) {
        if (realmSponsorToSynchronize == null) {
            return null;
        }

        Gson gson = new Gson();
        // The TypeToken subclass keeps List<String> past erasure so Gson builds strings; for
        // example, ["a","b"] gives a two-element list.
        Type type = new TypeToken<List<String>>(){}.getType();
        List<String> list = gson.fromJson(realmSponsorToSynchronize.getBody(), type);
        return SponsorToSynchronize.create(list);
    }
}
