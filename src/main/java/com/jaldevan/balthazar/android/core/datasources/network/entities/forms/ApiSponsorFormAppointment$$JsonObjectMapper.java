/*
 * LoganSquare mapper that reads and writes ApiSponsorFormAppointment with a streaming Jackson
 * parser and generator. parse walks one JSON object and sends each key to parseField, which fills
 * in day or slot. serialize writes whichever of those two strings is non-null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.forms;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiSponsorFormAppointment$$JsonObjectMapper extends JsonMapper<ApiSponsorFormAppointment> {
  @Override
  public ApiSponsorFormAppointment parse(JsonParser jsonParser) throws IOException {
    ApiSponsorFormAppointment instance = new ApiSponsorFormAppointment();
    // A parser that has not yet been advanced has no current token, so it is moved onto the first
    // token before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything that is not an object, such as a JSON null, an array or a bare string, is skipped
    // whole, and null is returned instead of an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads one key, steps onto its value and hands it to parseField. For example
    // {"day":"x","slot":"y"} takes two passes and then stops at END_OBJECT.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If the value is an object or array, this moves past its end so the next nextToken lands on
      // the following key; for scalar values it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiSponsorFormAppointment instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("day".equals(fieldName)) {
      // A null default means a JSON null, object or array gives null, while a number or boolean
      // comes back as its text.
      instance.day = (String) jsonParser.getValueAsString(null);
    }
    else if ("slot".equals(fieldName)) {
      instance.slot = (String) jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ApiSponsorFormAppointment object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, only the two fields are written, so a caller can place them inside an object it
    // has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out rather than written as JSON null.
    if (object.day != null) {
      jsonGenerator.writeStringField("day", object.day);
    }
    if (object.slot != null) {
      jsonGenerator.writeStringField("slot", object.slot);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
