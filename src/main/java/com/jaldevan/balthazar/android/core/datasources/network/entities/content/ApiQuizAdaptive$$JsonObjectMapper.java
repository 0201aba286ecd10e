/*
 * Turns JSON into ApiQuizAdaptive objects and back using Jackson's streaming parser and generator.
 * parse walks the top-level object key by key and hands each value to parseField. parseField fills
 * IRT and bestNextSteps through their own mappers and builds the toGoFurther and toReview lists
 * one chapter at a time through the shared chapter mapper. serialize writes the same four keys and
 * leaves out any that are null.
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

public final class ApiQuizAdaptive$$JsonObjectMapper extends JsonMapper<ApiQuizAdaptive> {
  /**
   * Nested mappers are looked up once, when the class loads, and reused on every call; each one
   * reads and writes its own sub-object.
   */
  private static final JsonMapper<ApiQuizIRT> COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIQUIZIRT__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiQuizIRT.class);
  private static final JsonMapper<ApiQuizAdaptive.ApiQuizBestNextSteps> COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIQUIZADAPTIVE_APIQUIZBESTNEXTSTEPS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiQuizAdaptive.ApiQuizBestNextSteps.class);
  private static final JsonMapper<ApiAdaptiveNextChapter> COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiAdaptiveNextChapter.class);

  public ApiQuizAdaptive parse(JsonParser jsonParser) throws IOException {
    ApiQuizAdaptive instance = new ApiQuizAdaptive();
    // A fresh parser has no current token yet, so one step is needed to reach the opening brace;
    // when an enclosing mapper calls in, the parser already sits on the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other start, such as a JSON null or a number, yields null instead of an object;
    // skipChildren steps over the value if it is an array, so the caller's loop stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the key onto its value so that parseField sees the value's first token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // parseField does not consume unknown keys, so if such a value is an object or array this
      // skips its whole body; after a known nested value the parser already sits on the closing
      // token and this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(ApiQuizAdaptive instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("IRT".equals(fieldName)) {
      instance.IRT = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIQUIZIRT__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("bestNextSteps".equals(fieldName)) {
      instance.bestNextSteps = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIQUIZADAPTIVE_APIQUIZBESTNEXTSTEPS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("toGoFurther".equals(fieldName)) {
      // A JSON null or any non-array value sets the list to null rather than empty; an empty array
      // gives an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiAdaptiveNextChapter> collection1 = new ArrayList<ApiAdaptiveNextChapter>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The chapter mapper returns null for a null element, so the list can hold nulls.
          ApiAdaptiveNextChapter object1 = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(object1);
        }
        instance.toGoFurther = collection1;
      } else {
        instance.toGoFurther = null;
      }
    } else if ("toReview".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiAdaptiveNextChapter> collection = new ArrayList<ApiAdaptiveNextChapter>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiAdaptiveNextChapter object = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(object);
        }
        instance.toReview = collection;
      } else {
        instance.toReview = null;
      }
    }
  }

  /**
   * Passing false for writeStartAndEnd lets a caller write these fields into an object it has
   * already opened.
   */
  public void serialize(ApiQuizAdaptive object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.IRT != null) {
      jsonGenerator.writeFieldName("IRT");
      COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIQUIZIRT__JSONOBJECTMAPPER.serialize(object.IRT, jsonGenerator, true);
    }
    if (object.bestNextSteps != null) {
      jsonGenerator.writeFieldName("bestNextSteps");
      COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIQUIZADAPTIVE_APIQUIZBESTNEXTSTEPS__JSONOBJECTMAPPER.serialize(object.bestNextSteps, jsonGenerator, true);
    }
    List<ApiAdaptiveNextChapter> lslist1 = object.toGoFurther;
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("toGoFurther");
      jsonGenerator.writeStartArray();
      for (ApiAdaptiveNextChapter lslistItem1 : lslist1) {
        // Null items are dropped, so a parsed list like [null, {...}] is written back with one
        // element.
        if (lslistItem1 != null) {
          COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.serialize(lslistItem1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<ApiAdaptiveNextChapter> lslist = object.toReview;
    if (lslist != null) {
      jsonGenerator.writeFieldName("toReview");
      jsonGenerator.writeStartArray();
      for (ApiAdaptiveNextChapter lslistItem : lslist) {
        if (lslistItem != null) {
          COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.serialize(lslistItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
