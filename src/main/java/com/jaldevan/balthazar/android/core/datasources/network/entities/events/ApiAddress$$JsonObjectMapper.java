/*
 * Reads and writes an ApiAddress as a flat JSON object of five string fields, using Jackson's
 * streaming parser and generator under LoganSquare's JsonMapper contract. parse first puts the
 * parser on the object's start. For each key it then moves onto the value and passes it to
 * parseField, which matches the key exactly and assigns the string; unknown keys are ignored.
 * serialize writes only the non-null fields and can optionally wrap them in braces.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.events;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiAddress$$JsonObjectMapper extends JsonMapper<ApiAddress> {
    @Override
    public ApiAddress parse(JsonParser jsonParser) throws IOException {
        ApiAddress instance = new ApiAddress();
        // A new parser has no current token, so it is advanced once; a parser already on the
        // value, as when ApiEvent's mapper calls in, is left alone.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A value that is not an object, such as JSON null or an array, is skipped whole and
        // yields null rather than an empty address.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Steps from the field-name token onto its value, which is what parseField reads.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // If the value was an object or array that parseField did not consume, this jumps to
            // its end so the next token is the following key; for scalars it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(ApiAddress instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("cityName".equals(fieldName)) {
            // getValueAsString returns the text of scalars, so a zipCode sent as the number 75001
            // is stored as "75001"; JSON null, objects and arrays give null.
            instance.cityName = jsonParser.getValueAsString(null);
        } else if ("countryCode".equals(fieldName)) {
            instance.countryCode = jsonParser.getValueAsString(null);
        } else if ("countryName".equals(fieldName)) {
            instance.countryName = jsonParser.getValueAsString(null);
        } else if ("streetAddress".equals(fieldName)) {
            instance.streetAddress = jsonParser.getValueAsString(null);
        } else if ("zipCode".equals(fieldName)) {
            instance.zipCode = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(ApiAddress object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.cityName != null) {
            jsonGenerator.writeStringField("cityName", object.cityName);
        }
        if (object.countryCode != null) {
            jsonGenerator.writeStringField("countryCode", object.countryCode);
        }
        if (object.countryName != null) {
            jsonGenerator.writeStringField("countryName", object.countryName);
        }
        if (object.streetAddress != null) {
            jsonGenerator.writeStringField("streetAddress", object.streetAddress);
        }
        if (object.zipCode != null) {
            jsonGenerator.writeStringField("zipCode", object.zipCode);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
