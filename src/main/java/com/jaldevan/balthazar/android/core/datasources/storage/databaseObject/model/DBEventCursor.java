/*
 * Writes DBEvent objects into an ObjectBox cursor. put sends the sixteen non-key fields to the
 * store in four native collect calls and writes the returned key back. It then attaches the store
 * to the entity and applies any pending changes to its medias relation. The property ids are read
 * from DBEvent_ once, when the class loads.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DBEventCursor extends Cursor<DBEvent> {
    
    private final static DBEvent_.DBEventIdGetter ID_GETTER = DBEvent_.__ID_GETTER;
    
    private final static int __ID_id = DBEvent_.id.id;
    private final static int __ID_form = DBEvent_.form.id;
    private final static int __ID_title = DBEvent_.title.id;
    private final static int __ID_dateStart = DBEvent_.dateStart.id;
    private final static int __ID_dateEnd = DBEvent_.dateEnd.id;
    private final static int __ID_createdAt = DBEvent_.createdAt.id;
    private final static int __ID_updatedAt = DBEvent_.updatedAt.id;
    private final static int __ID_content = DBEvent_.content.id;
    private final static int __ID_entireDays = DBEvent_.entireDays.id;
    private final static int __ID_externalLink = DBEvent_.externalLink.id;
    private final static int __ID_streetAddress = DBEvent_.streetAddress.id;
    private final static int __ID_zipCode = DBEvent_.zipCode.id;
    private final static int __ID_cityName = DBEvent_.cityName.id;
    private final static int __ID_countryCode = DBEvent_.countryCode.id;
    private final static int __ID_countryName = DBEvent_.countryName.id;
    private final static int __ID_sponsorId = DBEvent_.sponsorId.id;
    
    public DBEventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBEvent_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBEvent entity) {
        return ID_GETTER.getId(entity);
    }
    
    @Override
    public final long put(DBEvent entity) {
        int __id1 = entity.id != null ? __ID_id : 0;
        int __id2 = entity.form != null ? __ID_form : 0;
        int __id3 = entity.title != null ? __ID_title : 0;
        int __id4 = entity.dateStart != null ? __ID_dateStart : 0;
        // First of four calls: flag 1 opens the record, and key 0 is passed because the record is
        // not complete yet. A null field sends property id 0 so it is skipped. Each collect400000
        // carries at most four strings.
        collect400000(cursor,0,1,__id1,entity.id,__id2,entity.form,__id3,entity.title,__id4,entity.dateStart);
        
        int __id5 = entity.dateEnd != null ? __ID_dateEnd : 0;
        int __id6 = entity.createdAt != null ? __ID_createdAt : 0;
        int __id7 = entity.updatedAt != null ? __ID_updatedAt : 0;
        int __id8 = entity.content != null ? __ID_content : 0;
        // Flag 0 keeps adding to the record opened above, so this call and the next only make
        // sense after the flag-1 call.
        collect400000(cursor,0,0,__id5,entity.dateEnd,__id6,entity.createdAt,__id7,entity.updatedAt,__id8,entity.content);
        
        int __id9 = entity.externalLink != null ? __ID_externalLink : 0;
        int __id10 = entity.streetAddress != null ? __ID_streetAddress : 0;
        int __id11 = entity.zipCode != null ? __ID_zipCode : 0;
        int __id12 = entity.cityName != null ? __ID_cityName : 0;
        collect400000(cursor,0,0,__id9,entity.externalLink,__id10,entity.streetAddress,__id11,entity.zipCode,__id12,entity.cityName);
        
        int __id13 = entity.countryCode != null ? __ID_countryCode : 0;
        int __id14 = entity.countryName != null ? __ID_countryName : 0;
        int __id15 = entity.sponsorId != null ? __ID_sponsorId : 0;
        // Flag 2 completes the record and passes objectId as the key, where 0 asks for a new one.
        // entireDays goes into the first long slot as 1 or 0 and the byte-array slot stays empty.
        // The 15 strings across the four calls plus this boolean cover every field except the key.
        long __assignedId = collect313311(cursor,entity.objectId, 2, __id13,entity.countryCode,__id14,entity.countryName,__id15,entity.sponsorId,0,null,__ID_entireDays,entity.entireDays?1:0,0,0,0,0,0,0,0,0,0,0,0,0,0,0);
        entity.objectId = __assignedId;
        // Attaching the store and applying the relation come after the key is written back, so the
        // medias links are stored against the assigned id and not 0.
        attachEntity(entity);
        checkApplyToManyToDb(entity.medias, DBContentChild.class);
        return __assignedId;
    }
    
    private void attachEntity(DBEvent entity) {
        // boxStoreForEntities is set from the store that the constructor passes to the Cursor base
        // class.
        entity.__boxStore = boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<DBEvent> {
        public Cursor<DBEvent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBEventCursor(tx, cursor, boxStore);
        }
    }
}
