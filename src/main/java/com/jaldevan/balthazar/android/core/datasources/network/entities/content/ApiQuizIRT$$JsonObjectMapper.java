/*
 * Converts ApiQuizIRT to and from JSON. It has two fields: a thresholds object, handled by its own
 * mapper, and midResponsesArray, a JSON object read into a map from string key to integer. parse
 * walks the outer object and calls parseField for each key. serialize writes the two fields back
 * and leaves out any that are null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ApiQuizIRT$$JsonObjectMapper extends JsonMapper<ApiQuizIRT> {
  private static final JsonMapper<ApiQuizIRT.ApiIRTThresholds> COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIQUIZIRT_APIIRTTHRESHOLDS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiQuizIRT.ApiIRTThresholds.class);

  public ApiQuizIRT parse(JsonParser jsonParser) throws IOException {
    ApiQuizIRT instance = new ApiQuizIRT();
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

  public void parseField(ApiQuizIRT instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("midResponsesArray".equals(fieldName)) {
      // The value must be a JSON object; a JSON array, a null or any other value sets the map to
      // null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // On a key token getText returns the key itself; the next call then moves onto its
          // value.
          String keyName = jsonParser.getText();
          jsonParser.nextToken();
          java.lang.Integer value;
          // A JSON null is kept as a null entry, so {"a": null} gives a map in which key "a" maps
          // to null, rather than a map with no such key.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            hashMap.put(keyName, null);
          }  else {
          {
            if (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
              // getValueAsInt converts what it can: 4 stays 4, 2.9 becomes 2, the string "7"
              // becomes 7, and a value it cannot convert becomes 0.
              value = Integer.valueOf(jsonParser.getValueAsInt());
            } else {
              value = null;
            }
            hashMap.put(keyName, value);
          } }
        }
        instance.midResponsesArray = hashMap;
      } else {
        instance.midResponsesArray = null;
      }
    } else if ("thresholds".equals(fieldName)) {
      instance.thresholds = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIQUIZIRT_APIIRTTHRESHOLDS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  public void serialize(ApiQuizIRT object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A map built by parse is a HashMap, so keys are written in that map's iteration order, not in
    // the order they arrived.
    Map<String, Integer> lmap = object.midResponsesArray;
    if (lmap != null) {
      jsonGenerator.writeFieldName("midResponsesArray");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, java.lang.Integer> entry : lmap.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        // A null value is written as a JSON null, so the key is kept as it was parsed.
        if (entry.getValue() != null) {
          jsonGenerator.writeNumber(entry.getValue());
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    if (object.thresholds != null) {
      jsonGenerator.writeFieldName("thresholds");
      COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIQUIZIRT_APIIRTTHRESHOLDS__JSONOBJECTMAPPER.serialize(object.thresholds, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
