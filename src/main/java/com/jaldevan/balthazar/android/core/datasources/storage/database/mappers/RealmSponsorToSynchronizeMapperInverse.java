/*
 * Stores a pending sponsor synchronization by serializing its ids with Gson into one JSON array
 * string, which RealmSponsorToSynchronizeMapper parses back. For example, ids a and b become the
 * text ["a","b"]. Only the body is set on the new record.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.google.gson.Gson;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmSponsorToSynchronize;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorToSynchronize;

public class RealmSponsorToSynchronizeMapperInverse implements Mapper<SponsorToSynchronize, RealmSponsorToSynchronize> {
    @Override
    public RealmSponsorToSynchronize map(SponsorToSynchronize sponsorToSynchronize) {
        if (sponsorToSynchronize == null) {
            return null;
        }

        Gson gson = new Gson();
        RealmSponsorToSynchronize realmSponsorToSynchronize = new RealmSponsorToSynchronize();
        realmSponsorToSynchronize.setBody(gson.toJson(sponsorToSynchronize.ids()));

        return realmSponsorToSynchronize;
    }
}
