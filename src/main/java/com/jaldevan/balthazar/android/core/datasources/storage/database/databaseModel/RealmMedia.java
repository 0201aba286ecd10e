package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import android.text.TextUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The apps (library books) that use a media, so its file is deleted only with its last app. The
 * migration to version 5 creates this table: mediaId (primary key), appIds and appIdsFlatten, the
 * ids joined with "," for contains() queries.
 */
public class RealmMedia extends RealmObject {

    @PrimaryKey
    private String mediaId;
    private RealmList<String> appIds = new RealmList<>();
    private String appIdsFlatten;

    public RealmMedia() {
    }

    public String getId() {
        return mediaId;
    }

    public void setId(String mediaId) {
        this.mediaId = mediaId;
    }

    public RealmList<String> getAppIds() {
        return appIds;
    }

    /**
     * Adds an id only once, then rebuilds appIdsFlatten so it stays in step with appIds; for
     * example ["a", "b"] gives "a,b".
     */
    public void addAppId(String appId) {
        if (!appIds.contains(appId)) {
            appIds.add(appId);
        }
        appIdsFlatten = TextUtils.join(",", appIds);
    }

    public void removeAppId(String appId) {
        // An id that is not in the list leaves appIds unchanged, but appIdsFlatten is still
        // rewritten.
        appIds.remove(appId);
        appIdsFlatten = TextUtils.join(",", appIds);
    }
}
