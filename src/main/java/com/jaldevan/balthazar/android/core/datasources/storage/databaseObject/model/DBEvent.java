/*
 * Holds one event: an indexed string id, text, date and address fields kept as strings, an all-day
 * flag, and a to-many link to DBContentChild media.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.relation.ToMany;

@Entity
public class DBEvent {

    /**
     * Filled in by DBEventCursor.put; transient, so it is not stored as a column.
     */
    transient BoxStore __boxStore;

    @Id
    public long objectId;

    @Index
    public String id;
    public String form;

    public String title;

    public String dateStart;
    public String dateEnd;

    public String createdAt;
    public String updatedAt;

    public String content;

    public boolean entireDays;

    public String streetAddress;
    public String zipCode;
    public String cityName;
    public String countryCode;
    public String countryName;
    public String externalLink;
    public String sponsorId;

    public ToMany<DBContentChild> medias =  new ToMany<>(this, DBEvent_.medias);

}
