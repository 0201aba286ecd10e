/*
 * Reads and writes ApiTestAnalysisCriteria objects with streaming Jackson calls. parse checks for
 * an object and feeds each key to parseField, and serialize writes the fields back. Unknown keys
 * are ignored, and any object or array under them is skipped.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiTestAnalysisCriteria$$JsonObjectMapper extends JsonMapper<ApiTestAnalysisCriteria> {
  @Override
  public ApiTestAnalysisCriteria parse(JsonParser jsonParser) throws IOException {
    ApiTestAnalysisCriteria instance = new ApiTestAnalysisCriteria();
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

  @Override
  public void parseField(ApiTestAnalysisCriteria instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("dimension".equals(fieldName)) {
      instance.dimension = jsonParser.getValueAsString(null);
    } else if ("max".equals(fieldName)) {
      // getValueAsInt turns a JSON null into 0, so {"max":null} reads the same as an absent max.
      instance.max = jsonParser.getValueAsInt();
    } else if ("min".equals(fieldName)) {
      instance.min = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ApiTestAnalysisCriteria object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.dimension != null) {
      jsonGenerator.writeStringField("dimension", object.dimension);
    }
    // min and max are written even when 0, while dimension is left out when null, so an object
    // parsed from {"dimension":"x"} is written back with "max":0 and "min":0.
    jsonGenerator.writeNumberField("max", object.max);
    jsonGenerator.writeNumberField("min", object.min);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
