/*
 * Reads and writes one answer choice as a flat JSON object of four strings and an integer weight.
 * parse walks the object key by key and parseField fills the matching fields, while serialize
 * writes the non-null fields in alphabetical order of key.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiQuestionChoice$$JsonObjectMapper extends JsonMapper<ApiQuestionChoice> {
  @Override
  public ApiQuestionChoice parse(JsonParser jsonParser) throws IOException {
    ApiQuestionChoice instance = new ApiQuestionChoice();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Returning null here is what makes a null entry inside the choices array come through as a
      // null list element.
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
  public void parseField(ApiQuestionChoice instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown keys fall through with no action, since there is no parent mapper, and parse skips
    // any nested value they carried.
    if ("content".equals(fieldName)) {
      instance.content = jsonParser.getValueAsString(null);
    } else if ("dimension".equals(fieldName)) {
      instance.dimension = jsonParser.getValueAsString(null);
    } else if ("explanation".equals(fieldName)) {
      instance.explanation = jsonParser.getValueAsString(null);
    } else if ("explanationMediumId".equals(fieldName)) {
      instance.explanationMediumId = jsonParser.getValueAsString(null);
    } else if ("weight".equals(fieldName)) {
      // A JSON null keeps weight null; a value such as 2.9 is truncated to 2, and an unconvertible
      // one gives 0.
      instance.weight = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsInt(): null;
    }
  }

  @Override
  public void serialize(ApiQuestionChoice object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.content != null) {
      jsonGenerator.writeStringField("content", object.content);
    }
    if (object.dimension != null) {
      jsonGenerator.writeStringField("dimension", object.dimension);
    }
    if (object.explanation != null) {
      jsonGenerator.writeStringField("explanation", object.explanation);
    }
    if (object.explanationMediumId != null) {
      jsonGenerator.writeStringField("explanationMediumId", object.explanationMediumId);
    }
    // Null fields are omitted, so a choice with only content set is written as {"content":"..."}.
    if (object.weight != null) {
      jsonGenerator.writeNumberField("weight", object.weight);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
