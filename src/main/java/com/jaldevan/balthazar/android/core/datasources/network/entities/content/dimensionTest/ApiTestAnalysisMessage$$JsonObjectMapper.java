/*
 * Reads and writes ApiTestAnalysisMessage objects with streaming Jackson calls. parse requires an
 * object and passes each key and value to parseField, which fills the string fields and builds the
 * criteria list by handing every array element to the shared criteria mapper. serialize writes the
 * non-null strings and runs the same mapper over each list item. Unknown keys are ignored.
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

public final class ApiTestAnalysisMessage$$JsonObjectMapper extends JsonMapper<ApiTestAnalysisMessage> {
  /**
   * Looked up once from LoganSquare and shared by parse and serialize for the nested criteria.
   */
  private static final JsonMapper<ApiTestAnalysisCriteria> APITESTANALYSISCRITERIA__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisCriteria.class);

  @Override
  public ApiTestAnalysisMessage parse(JsonParser jsonParser) throws IOException {
    ApiTestAnalysisMessage instance = new ApiTestAnalysisMessage();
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
      // Skips any nested value that parseField left unread; after a parsed criteria array the
      // parser sits on END_ARRAY, so this has no effect.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiTestAnalysisMessage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("comment".equals(fieldName)) {
      instance.comment = jsonParser.getValueAsString(null);
    } else if ("criteria".equals(fieldName)) {
      // A non-array value such as null sets criteria to null instead of the default empty list; an
      // absent key keeps the empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiTestAnalysisCriteria> collection1 = new ArrayList<ApiTestAnalysisCriteria>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element starts at its own first token; a non-object element makes the nested
          // parse return null, which is stored as a list item.
          collection1.add(APITESTANALYSISCRITERIA__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.criteria = collection1;
      } else {
        instance.criteria = null;
      }
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ApiTestAnalysisMessage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, only the fields are written, so they can be merged into an object the caller
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.comment != null) {
      jsonGenerator.writeStringField("comment", object.comment);
    }
    List<ApiTestAnalysisCriteria> lslist = object.criteria;
    if (lslist != null) {
      jsonGenerator.writeFieldName("criteria");
      jsonGenerator.writeStartArray();
      for (ApiTestAnalysisCriteria lslistItem : lslist) {
        // Null items are skipped, so a list read from [null, {...}] goes out as a one-element
        // array.
        if (lslistItem != null) {
          APITESTANALYSISCRITERIA__JSONOBJECTMAPPER.serialize(lslistItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
