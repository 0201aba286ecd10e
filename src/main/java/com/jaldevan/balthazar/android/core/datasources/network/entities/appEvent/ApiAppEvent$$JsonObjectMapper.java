/*
 * Converts ApiAppEvent to and from JSON by walking Jackson tokens, the way LoganSquare's
 * JsonMapper expects. parse checks for an object, then feeds each field name and value to
 * parseField, which fills the matching string field or builds the eventData map. serialize writes
 * fields in alphabetical key order and leaves out any null top-level field.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.appEvent;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ApiAppEvent$$JsonObjectMapper extends JsonMapper<ApiAppEvent> {
  /**
   * Generic mapper for untyped values, used for each eventData entry in both directions.
   */
  private static final JsonMapper<Object> OBJECT_MAPPER = LoganSquare.mapperFor(Object.class);
  @Override
  public ApiAppEvent parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
    ApiAppEvent instance = new ApiAppEvent();
    // A fresh parser has no current token yet, so it is advanced once to reach the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object input, such as an array or a JSON null, is skipped and yields null instead of
    // an instance.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Each loop pass starts on a FIELD_NAME. This step moves onto its value before parseField
      // reads it.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of a nested object or array that parseField did not consume, such as one
      // under an unknown key. On a scalar or an END_OBJECT it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiAppEvent instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("appId".equals(fieldName)) {
      // Scalars become text and null or structured values become null. For example "appId": 5
      // gives "5", and "appId": {} gives null.
      instance.appId = jsonParser.getValueAsString(null);
    } else if ("appVersion".equals(fieldName)) {
      instance.appVersion = jsonParser.getValueAsString(null);
    } else if ("associatedModel".equals(fieldName)) {
      instance.associatedModel = jsonParser.getValueAsString(null);
    } else if ("contentId".equals(fieldName)) {
      instance.contentId = jsonParser.getValueAsString(null);
    } else if ("eventData".equals(fieldName)) {
      // Any non-object eventData, such as null or an array, sets the field to null. An array is
      // then skipped by the caller's skipChildren.
      if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
          // On a FIELD_NAME token, getText returns the key itself.
          String currentName = jsonParser.getText();
          jsonParser.nextToken();
          // A JSON null is kept as a key with a null value, not dropped. Serialize writes it back
          // the same way.
          if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.VALUE_NULL) {
            hashMap.put(currentName, null);
            continue;
          }
          Object parsed = OBJECT_MAPPER.parse(jsonParser);
          hashMap.put(currentName, parsed);
        }
        instance.eventData = hashMap;
      } else {
        instance.eventData = null;
      }
    } else if ("eventDate".equals(fieldName)) {
      instance.eventDate = jsonParser.getValueAsString(null);
    } else if ("eventType".equals(fieldName)) {
      instance.eventType = jsonParser.getValueAsString(null);
    } else if ("libraryBookId".equals(fieldName)) {
      instance.libraryBookId = jsonParser.getValueAsString(null);
    } else if ("member".equals(fieldName)) {
      instance.member = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ApiAppEvent object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    // When false, only the fields are written, so a caller can place them inside an object it
    // opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null string fields are left out entirely, so {"appId":null} parsed and written again comes
    // out as {}.
    if (object.appId != null) {
      jsonGenerator.writeStringField("appId", object.appId);
    }
    if (object.appVersion != null) {
      jsonGenerator.writeStringField("appVersion", object.appVersion);
    }
    if (object.associatedModel != null) {
      jsonGenerator.writeStringField("associatedModel", object.associatedModel);
    }
    if (object.contentId != null) {
      jsonGenerator.writeStringField("contentId", object.contentId);
    }
    Map<String, Object> lslocaleventData = object.eventData;
    if (lslocaleventData != null) {
      jsonGenerator.writeFieldName("eventData");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, Object> entry : lslocaleventData.entrySet()) {
        // Map keys are written as field names, so each entry becomes one property of the eventData
        // object.
        jsonGenerator.writeFieldName(entry.getKey().toString());
        // A null map value writes its key with an explicit null.
        if (entry.getValue() != null) {
          OBJECT_MAPPER.serialize(entry.getValue(), jsonGenerator, false);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    if (object.eventDate != null) {
      jsonGenerator.writeStringField("eventDate", object.eventDate);
    }
    if (object.eventType != null) {
      jsonGenerator.writeStringField("eventType", object.eventType);
    }
    if (object.libraryBookId != null) {
      jsonGenerator.writeStringField("libraryBookId", object.libraryBookId);
    }
    if (object.member != null) {
      jsonGenerator.writeStringField("member", object.member);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
