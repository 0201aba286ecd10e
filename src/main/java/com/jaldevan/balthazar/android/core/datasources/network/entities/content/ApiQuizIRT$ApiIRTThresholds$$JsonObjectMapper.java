/*
 * Reads and writes the two float thresholds, high and low. parse loops over the object's keys and
 * parseField sets each known one; serialize always writes both.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiQuizIRT$ApiIRTThresholds$$JsonObjectMapper extends JsonMapper<ApiQuizIRT.ApiIRTThresholds> {
  public ApiQuizIRT.ApiIRTThresholds parse(JsonParser jsonParser) throws IOException {
    ApiQuizIRT.ApiIRTThresholds instance = new ApiQuizIRT.ApiIRTThresholds();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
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

  public void parseField(ApiQuizIRT.ApiIRTThresholds instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("high".equals(fieldName)) {
      // getValueAsDouble turns a JSON null or an unconvertible value into 0.0. The cast to float
      // then rounds, so 0.1 is stored as the nearest float.
      instance.high = (float) jsonParser.getValueAsDouble();
    } else if ("low".equals(fieldName)) {
      instance.low = (float) jsonParser.getValueAsDouble();
    }
  }

  public void serialize(ApiQuizIRT.ApiIRTThresholds object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both fields are written even when they were absent from the parsed input, so a missing low
    // comes back out as 0.0.
    jsonGenerator.writeNumberField("high", object.high);
    jsonGenerator.writeNumberField("low", object.low);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
