/*
 * Reads and writes the Adaptive JSON object, whose only recognised key is IRT. parse follows the
 * same object walk as the question mapper, and parseField hands the IRT value to the nested
 * mapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiQuestionAdaptive$$JsonObjectMapper extends JsonMapper<ApiQuestionAdaptive> {
  private static final JsonMapper<ApiQuestionAdaptive.ApiQuestionIRT> IRT_MAPPER = LoganSquare.mapperFor(ApiQuestionAdaptive.ApiQuestionIRT.class);

  @Override
  public ApiQuestionAdaptive parse(JsonParser jsonParser) throws IOException {
    ApiQuestionAdaptive instance = new ApiQuestionAdaptive();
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
  public void parseField(ApiQuestionAdaptive instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys other than IRT are ignored here, and parse then skips any object or array they held, so
    // extra keys do not break the read.
    if ("IRT".equals(fieldName)) {
      instance.IRT = IRT_MAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(ApiQuestionAdaptive object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null IRT is left out, giving {} when this mapper opens the object itself.
    if (object.IRT != null) {
      jsonGenerator.writeFieldName("IRT");
      IRT_MAPPER.serialize(object.IRT, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
