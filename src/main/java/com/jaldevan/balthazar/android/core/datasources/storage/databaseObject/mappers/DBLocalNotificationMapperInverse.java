/*
 * Flattens a LocalNotification into its storage row, the reverse of DBLocalNotificationMapper, and
 * stores the object id list as one comma-joined string.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers;

import android.text.TextUtils;

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBLocalNotification;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.notifications.LocalNotification;

public class DBLocalNotificationMapperInverse implements Mapper<LocalNotification, DBLocalNotification> {

    @Override
    public DBLocalNotification map(LocalNotification model) {
        if(model == null) {
            return null;
        }
        DBLocalNotification dbLocalNotification = new DBLocalNotification();
        dbLocalNotification.triggerTime = model.getWhen();
        // For example ["a", "b"] is stored as "a,b". A null list leaves the column null, and the
        // forward mapper then skips setObjectIds.
        if(model.getObjectIds() != null) {
            dbLocalNotification.objectIds = TextUtils.join(",", model.getObjectIds());
        }
        dbLocalNotification.typeIdentifier = model.getTypeIdentifier();
        dbLocalNotification.id = model.getId();
        dbLocalNotification.descriptionLabelParameter = model.getDescriptionLabelParameter();
        return dbLocalNotification;
    }
}
