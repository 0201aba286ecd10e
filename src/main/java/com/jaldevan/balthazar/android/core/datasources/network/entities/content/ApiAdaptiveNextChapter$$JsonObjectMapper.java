/*
 * Reads and writes ApiAdaptiveNextChapter as JSON. parse walks the object's fields with the same
 * loop as the other mappers. parseField maps the keys "_id" and "_name" onto categoryId and
 * categoryName. It hands the nested levelOfEducation object to the nested class's mapper and
 * builds the notions list one element at a time. serialize mirrors this, writing the nested object
 * through that same mapper and leaving out any null field.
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

public final class ApiAdaptiveNextChapter$$JsonObjectMapper extends JsonMapper<ApiAdaptiveNextChapter> {
  /**
   * Looked up once from the LoganSquare registry when this class loads, then shared by every parse
   * and serialize call.
   */
  private static final JsonMapper<ApiAdaptiveNextChapter.ApiLevelOfEducation> LEVELOFEDUCATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiAdaptiveNextChapter.ApiLevelOfEducation.class);

  @Override
  public ApiAdaptiveNextChapter parse(JsonParser jsonParser) throws IOException {
    ApiAdaptiveNextChapter instance = new ApiAdaptiveNextChapter();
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
  public void parseField(ApiAdaptiveNextChapter instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("_id".equals(fieldName)) {
      instance.categoryId = jsonParser.getValueAsString(null);
    } else if ("_name".equals(fieldName)) {
      instance.categoryName = jsonParser.getValueAsString(null);
    } else if ("levelOfEducation".equals(fieldName)) {
      // The nested mapper consumes the whole nested object; if the value there is not an object,
      // it returns null.
      instance.levelOfEducation = LEVELOFEDUCATION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("notions".equals(fieldName)) {
      // Any value other than an array, including JSON null, sets notions to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1;
          // A JSON null element becomes a null entry, so ["a", null] yields a list of two entries.
          item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.notions = collection1;
      } else {
        instance.notions = null;
      }
    }
  }

  @Override
  public void serialize(ApiAdaptiveNextChapter object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.categoryId != null) {
      jsonGenerator.writeStringField("_id", object.categoryId);
    }
    if (object.categoryName != null) {
      jsonGenerator.writeStringField("_name", object.categoryName);
    }
    if (object.levelOfEducation != null) {
      jsonGenerator.writeFieldName("levelOfEducation");
      // Passing true makes the nested mapper write its own braces after the field name written
      // above.
      LEVELOFEDUCATION__JSONOBJECTMAPPER.serialize(object.levelOfEducation, jsonGenerator, true);
    }
    java.util.List<String> lista = object.notions;
    if (lista != null) {
      jsonGenerator.writeFieldName("notions");
      jsonGenerator.writeStartArray();
      for (String s1 : lista) {
        // Null entries are dropped on write, so the list ["a", null] from above is written back as
        // ["a"].
        if (s1 != null) {
          jsonGenerator.writeString(s1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
