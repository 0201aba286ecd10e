/*
 * Maps ApiMedia to and from JSON for LoganSquare over a streaming Jackson parser and generator.
 * parse walks one JSON object key by key and hands each value to parseField, which fills the
 * matching field and ignores unknown keys. The nested "group" object and each "parents" element
 * are delegated to their own mappers, which are looked up once and held in static fields.
 * serialize writes the fields back and omits null ones, so a parsed object with missing keys
 * writes out without those keys.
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

public final class ApiMedia$$JsonObjectMapper extends JsonMapper<ApiMedia> {
  /**
   * Shared by every parse and serialize call, so nested group objects reuse a single mapper
   * instead of looking one up per field.
   */
  private static final JsonMapper<ApiMedia.ApiMediaGroup> API_MEDIA_GROUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiMedia.ApiMediaGroup.class);
  private static final JsonMapper<ApiChild> API_CHILD__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiChild.class);

  @Override
  public ApiMedia parse(JsonParser jsonParser) throws IOException {
    ApiMedia instance = new ApiMedia();
    // A parser that has not been advanced yet has no current token, so it is moved onto the first
    // token; a caller that is already positioned on the value keeps its position.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or an array, yields null; skipChildren
    // moves past an array or object so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token and ends with the parser on the last token of that
    // field's value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key to its value, because parseField reads the current token as the value.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the whole object or array value of an unknown key, which parseField leaves unread.
      // After a nested parse the parser sits on an end token, and this call then does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiMedia instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("appIds".equals(fieldName)) {
      instance.appIds = jsonParser.getValueAsString(null);
    } else if ("createdAt".equals(fieldName)) {
      instance.createdAt = jsonParser.getValueAsString(null);
    } else if ("forceSync".equals(fieldName)) {
      // Keeps JSON null as null instead of coercing it to false, so serialize can later leave the
      // key out.
      instance.forceSync = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null;
    } else if ("group".equals(fieldName)) {
      instance.group = API_MEDIA_GROUP__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("height".equals(fieldName)) {
      instance.height = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsInt() : null;
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("mime".equals(fieldName)) {
      instance.mime = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("onDemand".equals(fieldName)) {
      // onDemand is a primitive, so a JSON null or absent value leaves it false, and it has no
      // "unknown" state.
      instance.onDemand = jsonParser.getValueAsBoolean();
    } else if ("parents".equals(fieldName)) {
      // Parses a JSON array into a fresh list; any other value, including null, replaces the
      // default empty list with null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiChild> list = new ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild item;
          // A null element in the array comes back from the child mapper as null and is still
          // added, so the list can hold null entries.
          item = API_CHILD__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(item);
        }
        instance.parents = list;
      } else {
        instance.parents = null;
      }
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    } else if ("updatedAt".equals(fieldName)) {
      instance.updatedAt = jsonParser.getValueAsString(null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    } else if ("urlCompressed".equals(fieldName)) {
      instance.urlCompressed = jsonParser.getValueAsString(null);
    } else if ("urlCompressedFallback".equals(fieldName)) {
      instance.urlCompressedFallback = jsonParser.getValueAsString(null);
    } else if ("width".equals(fieldName)) {
      instance.width = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsInt() : null;
    }
  }

  @Override
  public void serialize(ApiMedia object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.appIds != null) {
      jsonGenerator.writeStringField("appIds", object.appIds);
    }
    if (object.createdAt != null) {
      jsonGenerator.writeStringField("createdAt", object.createdAt);
    }
    if (object.forceSync != null) {
      jsonGenerator.writeBooleanField("forceSync", object.forceSync);
    }
    if (object.group != null) {
      jsonGenerator.writeFieldName("group");
      // The nested group always gets its own braces, after the key has been written.
      API_MEDIA_GROUP__JSONOBJECTMAPPER.serialize(object.group, jsonGenerator, true);
    }
    if (object.height != null) {
      jsonGenerator.writeNumberField("height", object.height);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.mime != null) {
      jsonGenerator.writeStringField("mime", object.mime);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    // Written on every call, with no null check, because the primitive always has a value: for
    // example onDemand false still produces "onDemand":false.
    jsonGenerator.writeBooleanField("onDemand", object.onDemand);
    List<ApiChild> lparents = object.parents;
    if (lparents != null) {
      jsonGenerator.writeFieldName("parents");
      jsonGenerator.writeStartArray();
      for (ApiChild objectlparents : lparents) {
        // Null list entries are dropped, so a list of [a, null] is written as a one-element array.
        if (objectlparents != null) {
          API_CHILD__JSONOBJECTMAPPER.serialize(objectlparents, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (object.updatedAt != null) {
      jsonGenerator.writeStringField("updatedAt", object.updatedAt);
    }
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (object.urlCompressed != null) {
      jsonGenerator.writeStringField("urlCompressed", object.urlCompressed);
    }
    if (object.urlCompressedFallback != null) {
      jsonGenerator.writeStringField("urlCompressedFallback", object.urlCompressedFallback);
    }
    if (object.width != null) {
      jsonGenerator.writeNumberField("width", object.width);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
