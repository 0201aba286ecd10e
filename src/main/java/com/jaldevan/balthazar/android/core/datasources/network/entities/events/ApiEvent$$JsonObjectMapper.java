/*
 * Converts ApiEvent to and from JSON with Jackson's streaming API. It passes the nested address to
 * the ApiAddress mapper, each element of the medias and linksToItem arrays to the ApiChild mapper,
 * and the free-form tags value to LoganSquare's Object mapper. parse walks the top-level object
 * key by key and calls parseField for each value. parseField either reads a scalar or consumes a
 * nested value to its closing token, and parse's skipChildren call then moves past anything left
 * unread, such as an unknown key's object. serialize follows the same key order as parseField,
 * which is alphabetical, and omits null fields.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.events;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ApiEvent$$JsonObjectMapper extends JsonMapper<ApiEvent> {

    /**
     * These are resolved once when the class initialises and are shared by every parse and
     * serialize call.
     */
    private static final JsonMapper<Object> objectMapper = LoganSquare.mapperFor(Object.class);
    private static final JsonMapper<ApiAddress> addressMapper = LoganSquare.mapperFor(ApiAddress.class);
    private static final JsonMapper<ApiChild> childMapper = LoganSquare.mapperFor(ApiChild.class);

    @Override
    public ApiEvent parse(JsonParser jsonParser) throws IOException {
        ApiEvent instance = new ApiEvent();
        // Only a new parser lacks a current token; when this mapper runs nested, the parser
        // already sits on the value.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // JSON null or any non-object value yields a null event instead of an empty one.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // After a nested address or array the parser rests on its closing token, where
            // skipChildren does nothing; an unknown key's object or array value is skipped here.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(ApiEvent instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("address".equals(fieldName)) {
            // The nested mapper starts on the value's START_OBJECT and leaves the parser on its
            // END_OBJECT; a JSON null here gives a null address.
            instance.address = addressMapper.parse(jsonParser);
        } else if ("appIds".equals(fieldName)) {
            instance.appIds = jsonParser.getValueAsString(null);
        } else if ("content".equals(fieldName)) {
            instance.content = jsonParser.getValueAsString(null);
        } else if ("contentType".equals(fieldName)) {
            instance.contentType = jsonParser.getValueAsString(null);
        } else if ("dateEnd".equals(fieldName)) {
            instance.dateEnd = jsonParser.getValueAsString(null);
        } else if ("dateStart".equals(fieldName)) {
            instance.dateStart = jsonParser.getValueAsString(null);
        } else if ("entireDays".equals(fieldName)) {
            // Non-zero numbers, JSON true and the string "true" read as true, and anything else,
            // including null, reads as false; if the key is absent the field keeps false.
            instance.entireDays = jsonParser.getValueAsBoolean();
        } else if ("externalLink".equals(fieldName)) {
            instance.externalLink = jsonParser.getValueAsString(null);
        } else if ("form".equals(fieldName)) {
            instance.form = jsonParser.getValueAsString(null);
        } else if ("id".equals(fieldName)) {
            instance.id = jsonParser.getValueAsString(null);
        } else if ("linksToItem".equals(fieldName)) {
            // Only a real array is read; null or any other value sets the list to null, replacing
            // the empty list ApiEvent starts with.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<ApiChild> arrayItem = new ArrayList<>();
                // Each nextToken lands on the first token of the next element, so
                // childMapper.parse must leave the parser on that element's last token for the
                // loop to reach END_ARRAY.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    arrayItem.add(childMapper.parse(jsonParser));
                }
                instance.linksToItem = arrayItem;
            } else {
                instance.linksToItem = null;
            }
        } else if ("medias".equals(fieldName)) {
            // Same handling as linksToItem: a non-array value, JSON null included, replaces the
            // starting empty list with null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<ApiChild> arrayItem = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    arrayItem.add(childMapper.parse(jsonParser));
                }
                instance.medias = arrayItem;
            } else {
                instance.medias = null;
            }
        } else if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString(null);
        } else if ("publishState".equals(fieldName)) {
            instance.publishState = jsonParser.getValueAsString(null);
        } else if ("sponsorId".equals(fieldName)) {
            instance.sponsorId = jsonParser.getValueAsString(null);
        } else if ("tags".equals(fieldName)) {
            // tags accepts any JSON value, and its Java type is whatever LoganSquare's Object
            // mapper builds for it.
            instance.tags = objectMapper.parse(jsonParser);
        } else if ("title".equals(fieldName)) {
            instance.title = jsonParser.getValueAsString(null);
        } else if ("type".equals(fieldName)) {
            instance.type = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(ApiEvent object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.address != null) {
            jsonGenerator.writeFieldName("address");
            // Passing true makes the address mapper write its own braces after the field name.
            addressMapper.serialize(object.address, jsonGenerator, true);
        }
        if (object.appIds != null) {
            jsonGenerator.writeStringField("appIds", object.appIds);
        }
        if (object.content != null) {
            jsonGenerator.writeStringField("content", object.content);
        }
        if (object.contentType != null) {
            jsonGenerator.writeStringField("contentType", object.contentType);
        }
        if (object.dateEnd != null) {
            jsonGenerator.writeStringField("dateEnd", object.dateEnd);
        }
        if (object.dateStart != null) {
            jsonGenerator.writeStringField("dateStart", object.dateStart);
        }
        // A primitive has no null, so entireDays is always written, with false written as false.
        jsonGenerator.writeBooleanField("entireDays", object.entireDays);
        if (object.externalLink != null) {
            jsonGenerator.writeStringField("externalLink", object.externalLink);
        }
        if (object.form != null) {
            jsonGenerator.writeStringField("form", object.form);
        }
        if (object.id != null) {
            jsonGenerator.writeStringField("id", object.id);
        }
        // A null list omits the key, while an empty list writes "linksToItem": []. Null elements
        // are dropped, so the list [a, null, b] is written as a two-item array.
        List<ApiChild> llinksToItem = object.linksToItem;
        if (llinksToItem != null) {
            jsonGenerator.writeFieldName("linksToItem");
            jsonGenerator.writeStartArray();

            for (ApiChild lLinksToItem : llinksToItem) {
                if (lLinksToItem != null) {
                    childMapper.serialize(lLinksToItem, jsonGenerator, true);
                }
            }

            jsonGenerator.writeEndArray();
        }

        // Follows the same rules as linksToItem: a null list omits the key and null elements are
        // skipped.
        List<ApiChild> lmedias = object.medias;
        if (lmedias != null) {
            jsonGenerator.writeFieldName("medias");
            jsonGenerator.writeStartArray();

            for (ApiChild lMedia : lmedias) {
                if (lMedia != null) {
                    childMapper.serialize(lMedia, jsonGenerator, true);
                }
            }

            jsonGenerator.writeEndArray();
        }

        if (object.name != null) {
            jsonGenerator.writeStringField("name", object.name);
        }
        if (object.publishState != null) {
            jsonGenerator.writeStringField("publishState", object.publishState);
        }
        if (object.sponsorId != null) {
            jsonGenerator.writeStringField("sponsorId", object.sponsorId);
        }
        if (object.tags != null) {
            jsonGenerator.writeFieldName("tags");
            // Written back through the same Object mapper that parsed it, so any shape it produced
            // round-trips.
            objectMapper.serialize(object.tags, jsonGenerator, true);
        }
        if (object.title != null) {
            jsonGenerator.writeStringField("title", object.title);
        }
        if (object.type != null) {
            jsonGenerator.writeStringField("type", object.type);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
