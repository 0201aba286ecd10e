/*
 * Reads and writes ApiSkill objects as JSON through a streaming Jackson parser and generator.
 * parse checks that the input starts an object, then hands each key and its value to parseField,
 * which fills the matching field and gives every element of the questions array to the shared
 * ApiChild mapper. serialize writes the fields in a fixed order and calls the same ApiChild mapper
 * for each list item. Unknown keys are ignored on read.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ApiSkill$$JsonObjectMapper extends JsonMapper<ApiSkill> {
  /**
   * Looked up once from LoganSquare and shared by parse and serialize for the nested question
   * objects.
   */
  private static final JsonMapper<ApiChild> APICHILD__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild.class);

  @Override
  public ApiSkill parse(JsonParser jsonParser) throws IOException {
    ApiSkill instance = new ApiSkill();
    // A fresh parser has no current token yet, so it is advanced once; when called for an array
    // element, the parser already sits on the element's first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, such as JSON null or a number, yields null; skipChildren consumes a
    // whole array or object so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of a nested object or array that parseField did not consume, e.g. an
      // unknown key {"extra":{"a":1}}, so the next nextToken reads the following key; after a
      // parsed questions array the token is END_ARRAY and this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiSkill instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("minScore".equals(fieldName)) {
      // getValueAsInt yields 0 for a JSON null, so {"minScore":null} reads the same as an absent
      // minScore.
      instance.minScore = jsonParser.getValueAsInt();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("questions".equals(fieldName)) {
      // Any non-array value, including JSON null, replaces the default empty list with null; if
      // the key is absent the list stays empty.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiChild> collection1 = new ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A non-object element such as null makes the nested parse return null, and that null is
          // added to the list.
          collection1.add(APICHILD__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.questions = collection1;
      } else {
        instance.questions = null;
      }
    } else if ("text_failure".equals(fieldName)) {
      instance.textFailure = jsonParser.getValueAsString(null);
    } else if ("text_success".equals(fieldName)) {
      instance.textSuccess = jsonParser.getValueAsString(null);
    } else if ("weight".equals(fieldName)) {
      instance.weight = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ApiSkill object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, only the fields are written, so the caller can place them inside an object it
    // opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The int fields are always written, so an unset value goes out as 0, while string fields are
    // left out when null.
    jsonGenerator.writeNumberField("minScore", object.minScore);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    List<ApiChild> lslist = object.questions;
    if (lslist != null) {
      jsonGenerator.writeFieldName("questions");
      jsonGenerator.writeStartArray();
      for (ApiChild lslistItem : lslist) {
        // Null list items are dropped, so a list read from [null, {...}] is written back with one
        // element.
        if (lslistItem != null) {
          APICHILD__JSONOBJECTMAPPER.serialize(lslistItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.textFailure != null) {
      jsonGenerator.writeStringField("text_failure", object.textFailure);
    }
    if (object.textSuccess != null) {
      jsonGenerator.writeStringField("text_success", object.textSuccess);
    }
    jsonGenerator.writeNumberField("weight", object.weight);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
