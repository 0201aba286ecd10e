/*
 * Flattens a domain Event into the stored event row, the reverse of DBEventMapper. Dates become
 * ISO 8601 strings, the Address is spread over separate columns, and media children are converted
 * with DBChildInverseMapper and appended to the row's media list.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBContentChild;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBEvent;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;

import java.util.Date;

public class DBEventMapperInverse implements Mapper<Event, DBEvent> {

    @Override
    public DBEvent map(Event item) {
        if(item == null){
            return null;
        }

        DBEvent dbEvent = new DBEvent();
        dbEvent.id = item.id();
        dbEvent.title = item.title();
        dbEvent.content = item.content();

        // Absent dates leave the date columns null instead of being formatted.
        Date date = item.dateStart();
        if (date != null) {
            dbEvent.dateStart = ISO8601DateFormatter.formatDate(date);
        }

        Date endDate = item.dateEnd();
        if(endDate != null){
            dbEvent.dateEnd = ISO8601DateFormatter.formatDate(endDate);
        }

        dbEvent.entireDays = item.entireDays();

        // Address columns are filled only when an address exists. DBEventMapper rebuilds an
        // Address only when streetAddress is non-null, so an address with a null street does not
        // come back.
        if(item.address() != null){
            dbEvent.streetAddress = item.address().streetAddress();
            dbEvent.cityName = item.address().cityName();
            dbEvent.countryName = item.address().countryName();
            dbEvent.zipCode = item.address().zipCode();
            dbEvent.countryCode = item.address().countryCode();
        }
        dbEvent.form = item.linkedFormId();
        dbEvent.externalLink = item.url();

        DBChildInverseMapper dbChildInverseMapper = new DBChildInverseMapper();
        ListMapper<ContentChild, DBContentChild> dbChildInverseListMapper = new ListMapper<>(dbChildInverseMapper);
        // Converted children are added to what the new row's medias list already holds rather than
        // replacing the list.
        dbEvent.medias.addAll(dbChildInverseListMapper.map(item.mediaList()));

        dbEvent.sponsorId = item.sponsorId();

        return dbEvent;
    }
}
