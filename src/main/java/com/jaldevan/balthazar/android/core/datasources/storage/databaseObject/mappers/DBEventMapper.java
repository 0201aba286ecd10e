/*
 * Turns a stored event row into a domain Event. The ISO 8601 date strings are parsed, the flat
 * address columns are regrouped into an Address, and stored media rows are mapped through
 * DBChildMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBEvent;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.events.Address;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;

import java.util.Date;
import java.util.List;

public class DBEventMapper implements Mapper<DBEvent, Event> {
    @Override
    public Event map(DBEvent item) {
        if(item == null) return null;

        Date startDate = ISO8601DateFormatter.parseISOString(item.dateStart);
        Date endDate = ISO8601DateFormatter.parseISOString(item.dateEnd);

        // The address is rebuilt only when a street is stored, so a row holding a city or zip code
        // but no street gives a null address.
        Address address = null;
        if(item.streetAddress != null){
            address = Address.create(item.streetAddress, item.zipCode, item.cityName, item.countryName, item.countryCode);
        }

        // Each media row goes through DBChildMapper, which returns null for a row whose id is
        // empty.
        List<ContentChild> contentChildList = new ListMapper<>(new DBChildMapper()).map(item.medias);
        return Event.create(item.id, item.title, item.content, startDate, endDate, item.entireDays, address, item.form, item.externalLink, contentChildList, item.sponsorId);
    }
}
