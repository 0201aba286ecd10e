/*
 * Rebuilds a LocalNotification from its stored row. The type and trigger time go to the
 * constructor, the other fields go through setters, and the comma-joined id string is split back
 * into a list.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers;

import android.text.TextUtils;

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBLocalNotification;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.notifications.LocalNotification;

import java.util.ArrayList;
import java.util.Arrays;

public class DBLocalNotificationMapper implements Mapper<DBLocalNotification, LocalNotification> {

    @Override
    public LocalNotification map(DBLocalNotification dbLocalNotification) {
        if (dbLocalNotification == null) {
            return null;
        }
        LocalNotification notification = new LocalNotification(dbLocalNotification.typeIdentifier, dbLocalNotification.triggerTime);
        notification.setDescriptionLabelParameter(dbLocalNotification.descriptionLabelParameter);
        notification.setId(dbLocalNotification.id);
        if (dbLocalNotification.objectIds != null) {
            // For example "a,b" becomes ["a", "b"], and an id that itself contains a comma comes
            // back as several entries. Copying into an ArrayList gives a resizable list, which
            // Arrays.asList alone would not.
            notification.setObjectIds(new ArrayList<>(Arrays.asList(TextUtils.split(dbLocalNotification.objectIds, ","))));
        }

        return notification;
    }

}
