/*
 * Rebuilds a scheduled local notification from storage. The type and time go to the constructor,
 * and the label parameter and id are set afterwards. The object ids, stored as one comma-joined
 * string, are split back into a list.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import android.text.TextUtils;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmLocalNotification;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.notifications.LocalNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealmLocalNotificationMapper implements Mapper<RealmLocalNotification, LocalNotification> {
    @Override
    public LocalNotification map(RealmLocalNotification realmLocalNotification) {
        if (realmLocalNotification == null) {
            return null;
        }

        LocalNotification notification = new LocalNotification(realmLocalNotification.getTypeIdentifier(),
                realmLocalNotification.getWhen());
        notification.setDescriptionLabelParameter(realmLocalNotification.getDescriptionLabelParameter());
        notification.setId(realmLocalNotification.getId());
        // With no stored string the list is left unset; otherwise "a,b" gives ["a", "b"], and an
        // empty string gives an empty list.
        if (realmLocalNotification.getObjectIds() != null) {
            String[] array = TextUtils.split(realmLocalNotification.getObjectIds(), ",");
            // Copying into an ArrayList gives a list that can grow, unlike the fixed-size view
            // from Arrays.asList.
            List<String> objectIds = new ArrayList<>(Arrays.asList(array));
            notification.setObjectIds(objectIds);
        }

        return notification;
    }
}
