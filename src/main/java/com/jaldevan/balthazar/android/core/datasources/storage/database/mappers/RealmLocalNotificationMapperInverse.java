/*
 * Flattens a LocalNotification into a new storage record, the reverse of
 * RealmLocalNotificationMapper. The list of object ids is joined with commas into the single
 * string the record holds.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import android.text.TextUtils;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmLocalNotification;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.notifications.LocalNotification;

public class RealmLocalNotificationMapperInverse implements Mapper<LocalNotification, RealmLocalNotification> {
    @Override
    public RealmLocalNotification map(LocalNotification localNotification) {
        if (localNotification == null) {
            return null;
        }

        RealmLocalNotification realmLocalNotification = new RealmLocalNotification();
        realmLocalNotification.setWhen(localNotification.getWhen());
        // A null list leaves the field unset, which the reading side maps back to no list. Ids
        // must not contain commas, or they come back as extra ids when split.
        if (localNotification.getObjectIds() != null) {
            realmLocalNotification.setObjectIds(TextUtils.join(",", localNotification.getObjectIds()));
        }
        realmLocalNotification.setTypeIdentifier(localNotification.getTypeIdentifier());
        realmLocalNotification.setId(localNotification.getId());
        realmLocalNotification.setDescriptionLabelParameter(localNotification.getDescriptionLabelParameter());

        return realmLocalNotification;
    }
}
