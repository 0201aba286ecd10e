package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import io.realm.RealmObject;

/**
 * Sponsor ids waiting to be sent, kept as one JSON array string (see
 * RealmSponsorToSynchronizeMapper).
 */
public class RealmSponsorToSynchronize extends RealmObject {

    /**
     * The whole id list lives in this one string, and no primary key keeps the table to a single
     * row.
     */
    private String body;

    public RealmSponsorToSynchronize() {
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
