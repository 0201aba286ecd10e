/*
 * Turns an ApiEvent received from the network into a domain Event. The start and end dates are
 * parsed from ISO 8601 strings, the nested address goes through ApiAddressMapper, and the media
 * list goes through a ListMapper wrapping ApiChildMapper. The remaining fields pass straight to
 * Event.create, and a null event maps to null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.events;

import com.jaldevan.balthazar.android.core.datasources.network.entities.events.ApiEvent;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.events.Address;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;

import java.util.Date;
import java.util.List;

public class ApiEventMapper implements Mapper<ApiEvent, Event> {

    @Override
    public Event map(ApiEvent apiEvent) {
        if (apiEvent == null){
            return null;
        }

        Date dateStart = ISO8601DateFormatter.parseISOString(apiEvent.dateStart);
        Date dateEnd = ISO8601DateFormatter.parseISOString(apiEvent.dateEnd);
        // ApiAddressMapper returns null for a null address, so an event sent without an address
        // gets a null Address.
        Address address = (new ApiAddressMapper()).map(apiEvent.address);
        List<ContentChild> mediaList = (new ListMapper<>(new ApiChildMapper())).map(apiEvent.medias);

        return Event.create(apiEvent.id, apiEvent.title, apiEvent.content, dateStart, dateEnd,
                apiEvent.entireDays, address, apiEvent.form, apiEvent.externalLink,
                mediaList, apiEvent.sponsorId);
    }
}
