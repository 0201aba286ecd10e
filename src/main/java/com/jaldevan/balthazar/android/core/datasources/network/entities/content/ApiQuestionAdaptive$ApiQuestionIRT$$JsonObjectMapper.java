/*
 * Reads and writes the object under the IRT key, three float fields named a, b and g, using the
 * same object walk as the other mappers.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiQuestionAdaptive$ApiQuestionIRT$$JsonObjectMapper extends JsonMapper<ApiQuestionAdaptive.ApiQuestionIRT> {
  @Override
  public ApiQuestionAdaptive.ApiQuestionIRT parse(JsonParser jsonParser) throws IOException {
    ApiQuestionAdaptive.ApiQuestionIRT instance = new ApiQuestionAdaptive.ApiQuestionIRT();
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
  public void parseField(ApiQuestionAdaptive.ApiQuestionIRT instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Values are read as doubles and narrowed to float. A JSON null or non-numeric text gives 0.0
    // through Jackson's default, a missing key keeps the field's default 0, and any other key is
    // ignored.
    if ("a".equals(fieldName)) {
      instance.a = (float) jsonParser.getValueAsDouble();
    } else if ("b".equals(fieldName)) {
      instance.b = (float) jsonParser.getValueAsDouble();
    } else if ("g".equals(fieldName)) {
      instance.g = (float) jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(ApiQuestionAdaptive.ApiQuestionIRT object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The fields are primitives with no null state, so all three are always written. For example,
    // an object parsed from {} is written as {"a":0.0,"b":0.0,"g":0.0}.
    jsonGenerator.writeNumberField("a", object.a);
    jsonGenerator.writeNumberField("b", object.b);
    jsonGenerator.writeNumberField("g", object.g);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
