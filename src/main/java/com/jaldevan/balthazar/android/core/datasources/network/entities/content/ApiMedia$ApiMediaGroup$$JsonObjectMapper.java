/*
 * Maps the nested ApiMedia.ApiMediaGroup object (id and name) to and from JSON for LoganSquare.
 * The parse and serialize steps follow the same token pattern as the ApiMedia mapper, which calls
 * this mapper for the "group" key. parseField reads only the two known keys, and serialize writes
 * only the ones that are non-null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiMedia$ApiMediaGroup$$JsonObjectMapper extends JsonMapper<ApiMedia.ApiMediaGroup> {

  @Override
  public ApiMedia.ApiMediaGroup parse(JsonParser jsonParser) throws IOException {
    ApiMedia.ApiMediaGroup instance = new ApiMedia.ApiMediaGroup();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or an array under "group" makes this return null, which then becomes
    // ApiMedia.group.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over object or array values of keys other than id and name, so the loop stays
      // aligned on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiMedia.ApiMediaGroup instance, String fieldName, JsonParser jsonParser) throws IOException {
    // getValueAsString(null) gives null for a JSON null and for values it cannot turn into text,
    // such as objects.
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ApiMedia.ApiMediaGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // The parent mapper passes true, so a group is always written as a complete {...} object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
