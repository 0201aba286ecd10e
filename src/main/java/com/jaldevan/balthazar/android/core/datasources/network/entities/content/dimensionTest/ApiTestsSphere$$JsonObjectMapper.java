/*
 * Reads and writes ApiTestsSphere objects with streaming Jackson calls. parse requires an object
 * and passes each key to parseField, which stores the name and builds the scoreTerms list by
 * giving each array element to the shared score-term mapper. serialize writes the name when it is
 * set, then writes the list through the same mapper. Other keys are ignored.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ApiTestsSphere$$JsonObjectMapper extends JsonMapper<ApiTestsSphere> {
  private static final JsonMapper<ApiScoreTerm> APISCORETERM__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiScoreTerm.class);

  @Override
  public ApiTestsSphere parse(JsonParser jsonParser) throws IOException {
    ApiTestsSphere instance = new ApiTestsSphere();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Non-object input such as JSON null returns null, after skipChildren has moved past any
      // array or object.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past a nested value left unread under an unknown key, so the loop stays on key
      // tokens.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiTestsSphere instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("scoreTerms".equals(fieldName)) {
      // A non-array value, e.g. null, sets scoreTerms to null; an absent key keeps the empty
      // default list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiScoreTerm> collection1 = new ArrayList<ApiScoreTerm>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(APISCORETERM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.scoreTerms = collection1;
      } else {
        instance.scoreTerms = null;
      }
    }
  }

  @Override
  public void serialize(ApiTestsSphere object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    List<ApiScoreTerm> lslist = object.scoreTerms;
    if (lslist != null) {
      jsonGenerator.writeFieldName("scoreTerms");
      jsonGenerator.writeStartArray();
      for (ApiScoreTerm lslistItem : lslist) {
        // Null items are not written, so a list holding nulls is shorter on output.
        if (lslistItem != null) {
          APISCORETERM__JSONOBJECTMAPPER.serialize(lslistItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
