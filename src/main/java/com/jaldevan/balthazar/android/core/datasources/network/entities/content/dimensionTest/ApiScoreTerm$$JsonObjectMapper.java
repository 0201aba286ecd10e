/*
 * Reads and writes ApiScoreTerm objects, which have three string fields, through streaming Jackson
 * calls. parse checks for an object and passes each key to parseField, and serialize writes the
 * fields that are not null. Unknown keys are ignored, and any value under them is skipped.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiScoreTerm$$JsonObjectMapper extends JsonMapper<ApiScoreTerm> {
  @Override
  public ApiScoreTerm parse(JsonParser jsonParser) throws IOException {
    ApiScoreTerm instance = new ApiScoreTerm();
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
      // Skips any object or array under a key, since every field here is read as a plain string.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiScoreTerm instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Both spellings fill the same field, so {"caseAorB":"A"} and {"case":"A"} give the same
    // result; if both appear, the later one wins.
    if ("case".equals(fieldName) || "caseAorB".equals(fieldName)) {
      instance.caseAorB = jsonParser.getValueAsString(null);
    } else if ("dimension".equals(fieldName)) {
      instance.dimension = jsonParser.getValueAsString(null);
    } else if ("sign".equals(fieldName)) {
      instance.sign = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ApiScoreTerm object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.caseAorB != null) {
      // Always written under "case", so a value read from "caseAorB" comes back out under the
      // other key.
      jsonGenerator.writeStringField("case", object.caseAorB);
    }
    if (object.dimension != null) {
      jsonGenerator.writeStringField("dimension", object.dimension);
    }
    if (object.sign != null) {
      jsonGenerator.writeStringField("sign", object.sign);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
