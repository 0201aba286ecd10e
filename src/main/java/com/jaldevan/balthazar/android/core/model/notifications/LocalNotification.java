/*
 * Holds one local notification: a type identifier and a time in epoch milliseconds, plus optional
 * object ids and a description label parameter set afterwards. Its id is not kept in a field but
 * rebuilt on each getId call from the type identifier and the formatted time. The unique-per-hour
 * flag chooses which DateFormatter method formats that time, so notifications of one type that
 * format to the same text share one id.
 */
package com.jaldevan.balthazar.android.core.model.notifications;

import com.jaldevan.balthazar.android.core.utils.DateFormatter;

import java.util.Date;
import java.util.List;

public class LocalNotification {

    private String typeIdentifier;

    private long when;
    private List<String> objectIds;
    private String descriptionLabelParameter;

    private String id;
    /**
     * Defaults to false, so getId uses DateFormatter.formatDate until setUniquePerHour(true) is
     * called.
     */
    private boolean isUniquePerHour;

    public LocalNotification(String typeIdentifier, long when) {
        this.typeIdentifier = typeIdentifier;
        this.when = when;
    }

    public String getTypeIdentifier() {
        return typeIdentifier;
    }

    public void setTypeIdentifier(String typeIdentifier) {
        this.typeIdentifier = typeIdentifier;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public List<String> getObjectIds() {
        return objectIds;
    }

    public void setObjectIds(List<String> objectIds) {
        this.objectIds = objectIds;
    }

    public String getDescriptionLabelParameter() {
        return descriptionLabelParameter;
    }

    public void setDescriptionLabelParameter(String descriptionLabelParameter) {
        this.descriptionLabelParameter = descriptionLabelParameter;
    }

    public void setUniquePerHour(boolean isUniquePerHour) {
        this.isUniquePerHour = isUniquePerHour;
    }

    /**
     * Built fresh on every call, so changing when, typeIdentifier or the flag changes the result.
     * With typeIdentifier "reminder", the result is "reminder_" followed by the formatted date of
     * when.
     */
    public String getId() {
        if(isUniquePerHour){
            return typeIdentifier+"_"+DateFormatter.formatDateWithHour(new Date(when));
        }
        return typeIdentifier+"_"+DateFormatter.formatDate(new Date(when));
    }

    public void setId(String id) {
        this.id = id;
    }

}
