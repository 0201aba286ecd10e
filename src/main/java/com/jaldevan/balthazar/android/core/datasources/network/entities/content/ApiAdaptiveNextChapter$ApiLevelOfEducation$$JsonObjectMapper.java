/*
 * Reads and writes the level-of-education object that the chapter mapper uses for its
 * "levelOfEducation" key. parse uses the same loop: it starts at the opening brace, reads each
 * name, advances to the value, dispatches it, and skips whatever is left. Key "_id" maps to id,
 * and "name" and "value" map to fields of the same names. serialize leaves out null strings but
 * always writes value.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiAdaptiveNextChapter$ApiLevelOfEducation$$JsonObjectMapper extends JsonMapper<ApiAdaptiveNextChapter.ApiLevelOfEducation> {
  @Override
  public ApiAdaptiveNextChapter.ApiLevelOfEducation parse(JsonParser jsonParser) throws IOException {
    ApiAdaptiveNextChapter.ApiLevelOfEducation instance = new ApiAdaptiveNextChapter.ApiLevelOfEducation();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, yields null, and the chapter then stores null as its
    // level of education.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiAdaptiveNextChapter.ApiLevelOfEducation instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    if ("_id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("value".equals(fieldName)) {
      // Jackson gives 0 when the value cannot be read as an int, so "abc" sets 0 while "12" sets
      // 12.
      instance.value = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ApiAdaptiveNextChapter.ApiLevelOfEducation object,
      JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("_id", object.id);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    // Always written, so a level parsed without a "value" key goes back out with "value": 0.
    jsonGenerator.writeNumberField("value", object.value);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
