/*
 * Reads and writes the best-next-steps object: five optional lists of chapters under the JSON keys
 * high, mid, low, essentials and annals. parse loops over the object's keys and passes each value
 * to parseField, which builds the matching list element by element through the chapter mapper.
 * Keys that parseField does not know are skipped by parse. serialize writes the non-null lists
 * back under the same keys.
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

public final class ApiQuizAdaptive$ApiQuizBestNextSteps$$JsonObjectMapper extends JsonMapper<ApiQuizAdaptive.ApiQuizBestNextSteps> {
  /**
   * One chapter mapper serves all five lists, for both reading and writing.
   */
  private static final JsonMapper<ApiAdaptiveNextChapter> COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiAdaptiveNextChapter.class);

  public ApiQuizAdaptive.ApiQuizBestNextSteps parse(JsonParser jsonParser) throws IOException {
    ApiQuizAdaptive.ApiQuizBestNextSteps instance = new ApiQuizAdaptive.ApiQuizBestNextSteps();
    // Reaches the first token when parsing starts from a fresh parser; a parser already placed on
    // the value, as when ApiQuizAdaptive's mapper calls in, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, JSON null included, makes bestNextSteps null; skipChildren steps over it
    // if it was an array.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // The loop ends on this object's own closing brace, because nested values are fully consumed,
    // either by parseField or by the skipChildren call below.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Each branch reads an array and replaces the whole field, so if a key appears twice the later
   * value wins. Anything other than an array, including null, sets the field to null.
   */
  public void parseField(ApiQuizAdaptive.ApiQuizBestNextSteps instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("high".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiAdaptiveNextChapter> collection4 = new ArrayList<ApiAdaptiveNextChapter>();
        // Each pass advances to the first token of an element, and the chapter mapper consumes up
        // to that element's end, so the next nextToken lands on the following element or on the
        // closing bracket. For [{...}, {...}] this gives a two-item list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiAdaptiveNextChapter object4 = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.parse(jsonParser);
          collection4.add(object4);
        }
        instance.high = collection4;
      } else {
        instance.high = null;
      }
    } else if ("mid".equals(fieldName)) {
      // The JSON key is "mid" while the field is medium, matching the name given in the field's
      // annotation; parse and serialize must both use "mid".
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiAdaptiveNextChapter> collection3 = new ArrayList<ApiAdaptiveNextChapter>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiAdaptiveNextChapter object3 = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.parse(jsonParser);
          collection3.add(object3);
        }
        instance.medium = collection3;
      } else {
        instance.medium = null;
      }
    } else if ("low".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiAdaptiveNextChapter> collection2 = new ArrayList<ApiAdaptiveNextChapter>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiAdaptiveNextChapter object2 = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.parse(jsonParser);
          collection2.add(object2);
        }
        instance.low = collection2;
      } else {
        instance.low = null;
      }
    } else if ("essentials".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiAdaptiveNextChapter> collection1 = new ArrayList<ApiAdaptiveNextChapter>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiAdaptiveNextChapter object1 = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(object1);
        }
        instance.essentials = collection1;
      } else {
        instance.essentials = null;
      }
    } else if ("annals".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiAdaptiveNextChapter> collection = new ArrayList<ApiAdaptiveNextChapter>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiAdaptiveNextChapter object = COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(object);
        }
        instance.annals = collection;
      } else {
        instance.annals = null;
      }
    }
  }

  /**
   * Fields are written in the order annals, essentials, high, low, mid, which is alphabetical by
   * JSON key and not the order in which parseField checks them.
   */
  public void serialize(ApiQuizAdaptive.ApiQuizBestNextSteps object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<ApiAdaptiveNextChapter> lslist = object.annals;
    // A null list is left out entirely rather than written as null; an empty list is written as
    // [].
    if (lslist != null) {
      jsonGenerator.writeFieldName("annals");
      jsonGenerator.writeStartArray();
      for (ApiAdaptiveNextChapter lslistItem : lslist) {
        // Null entries are skipped, so a list holding three chapters and one null is written as a
        // three-element array.
        if (lslistItem != null) {
          COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.serialize(lslistItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<ApiAdaptiveNextChapter> lslist1 = object.essentials;
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("essentials");
      jsonGenerator.writeStartArray();
      for (ApiAdaptiveNextChapter lslistItem1 : lslist1) {
        if (lslistItem1 != null) {
          COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.serialize(lslistItem1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<ApiAdaptiveNextChapter> lslist4 = object.high;
    if (lslist4 != null) {
      jsonGenerator.writeFieldName("high");
      jsonGenerator.writeStartArray();
      for (ApiAdaptiveNextChapter lslistItem4 : lslist4) {
        if (lslistItem4 != null) {
          COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.serialize(lslistItem4, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<ApiAdaptiveNextChapter> lslist2 = object.low;
    if (lslist2 != null) {
      jsonGenerator.writeFieldName("low");
      jsonGenerator.writeStartArray();
      for (ApiAdaptiveNextChapter lslistItem2 : lslist2) {
        if (lslistItem2 != null) {
          COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.serialize(lslistItem2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<ApiAdaptiveNextChapter> lslist3 = object.medium;
    if (lslist3 != null) {
      // Written as "mid" so that parse reads it back into medium.
      jsonGenerator.writeFieldName("mid");
      jsonGenerator.writeStartArray();
      for (ApiAdaptiveNextChapter lslistItem3 : lslist3) {
        if (lslistItem3 != null) {
          COM_JALDEVAN_BALTHAZAR_ANDROID_CORE_DATASOURCES_NETWORK_ENTITIES_CONTENT_APIADAPTIVENEXTCHAPTER__JSONOBJECTMAPPER.serialize(lslistItem3, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Paired with writeStartObject above; when writeStartAndEnd is false the caller writes both
    // braces.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
