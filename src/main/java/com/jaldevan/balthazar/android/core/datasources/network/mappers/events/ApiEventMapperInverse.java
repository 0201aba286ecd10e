/*
 * Builds the ApiEvent network entity from a domain Event, the reverse of ApiEventMapper. Plain
 * fields are copied, dates are formatted as ISO 8601 strings, and the address and media list go
 * through ApiAddressInverseMapper and a ListMapper over ApiChildInverseMapper. Two fields are
 * renamed on the way: linkedFormId goes to form and url goes to externalLink.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.events;

import com.jaldevan.balthazar.android.core.datasources.network.entities.events.ApiEvent;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildInverseMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;

import java.util.Date;

public class ApiEventMapperInverse implements Mapper<Event, ApiEvent> {

    @Override
    public ApiEvent map(Event event) {
        if (event == null){
            return null;
        }

        ApiEvent apiEvent = new ApiEvent();
        apiEvent.id = event.id();
        apiEvent.title = event.title();
        apiEvent.content = event.content();

        Date dateStartFromEvent = event.dateStart();
        // A null date is never passed to the formatter, so the entity's date field keeps its
        // default.
        if (dateStartFromEvent != null){
            apiEvent.dateStart = ISO8601DateFormatter.formatDate(dateStartFromEvent);
        }

        Date dateEndFromEvent = event.dateEnd();
        if (dateEndFromEvent != null){
            apiEvent.dateEnd = ISO8601DateFormatter.formatDate(dateEndFromEvent);
        }

        apiEvent.entireDays = event.entireDays();
        apiEvent.address = (new ApiAddressInverseMapper()).map(event.address());
        apiEvent.sponsorId = event.sponsorId();
        apiEvent.form = event.linkedFormId();
        apiEvent.externalLink = event.url();
        apiEvent.medias = (new ListMapper<>(new ApiChildInverseMapper())).map(event.mediaList());
        return apiEvent;
    }
}
