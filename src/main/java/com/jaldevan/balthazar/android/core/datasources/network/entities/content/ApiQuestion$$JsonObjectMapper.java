/*
 * Converts ApiQuestion objects to and from JSON with Jackson's streaming parser and generator.
 * parse walks one JSON object key by key and hands each value to parseField. parseField fills the
 * matching field, uses the choice, adaptive and child mappers for nested objects and list
 * elements, and passes unknown keys to the parent content mapper. serialize writes only non-null
 * fields, in alphabetical order of key, then lets the parent mapper append its fields to the same
 * object.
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

public final class ApiQuestion$$JsonObjectMapper extends JsonMapper<ApiQuestion> {
  /**
   * Mapper of the parent class. It receives every key parseField does not match and writes the
   * inherited fields, so both levels share one JSON object.
   */
  private static final JsonMapper<AbstractApiFilterableContent> parentObjectMapper = LoganSquare.mapperFor(AbstractApiFilterableContent.class);
  private static final JsonMapper<ApiQuestionChoice> CHOICE_MAPPER = LoganSquare.mapperFor(ApiQuestionChoice.class);
  private static final JsonMapper<ApiQuestionAdaptive> ADAPTIVE_MAPPER = LoganSquare.mapperFor(ApiQuestionAdaptive.class);
  private static final JsonMapper<ApiChild> CHILD_MAPPER = LoganSquare.mapperFor(ApiChild.class);

  @Override
  public ApiQuestion parse(JsonParser jsonParser) throws IOException {
    ApiQuestion instance = new ApiQuestion();
    // A fresh parser has no current token yet, so the first one is read here. When another mapper
    // calls in, the parser already sits on the value and is used as is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value gives null. A JSON null simply returns, and an array is skipped to its
    // closing bracket so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If a value was left unread, such as an object under a key that no mapper consumed, this
      // skips to its end so the next step lands on the following key; after scalars and fully read
      // values it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiQuestion instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("Adaptive".equals(fieldName)) {
      instance.Adaptive = ADAPTIVE_MAPPER.parse(jsonParser);
    } else if ("allowMultipleResponses".equals(fieldName)) {
      // A JSON null keeps the field null rather than false; other tokens go through Jackson's
      // boolean coercion.
      instance.allowMultipleResponses = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Boolean) jsonParser.getValueAsBoolean(): null;
    } else if ("categories".equals(fieldName)) {
      // Only an array builds a list; any other value, including null, sets the field to null in
      // place of the empty default list. Each element goes through the child mapper, so [{...},
      // null] gives a list of size 2 with a null entry.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiChild> collection1 = new ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild object1 = CHILD_MAPPER.parse(jsonParser);
          collection1.add(object1);
        }
        instance.categories = collection1;
      } else {
        instance.categories = null;
      }
    } else if ("choices".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiQuestionChoice> collection2 = new ArrayList<ApiQuestionChoice>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiQuestionChoice object2 = CHOICE_MAPPER.parse(jsonParser);
          collection2.add(object2);
        }
        instance.choices = collection2;
      } else {
        instance.choices = null;
      }
    } else if ("content".equals(fieldName)) {
      // getValueAsString gives null for a JSON null or for an object or array value, and the text
      // of any other scalar, so a number 5 is stored as "5".
      instance.content = jsonParser.getValueAsString(null);
    } else if ("difficulty".equals(fieldName)) {
      // A JSON null keeps null; otherwise the token is converted, so 4.7 becomes 4, "3" becomes 3
      // and an unconvertible value becomes 0.
      instance.difficulty = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsInt(): null;
    } else if ("excerpt".equals(fieldName)) {
      instance.excerpt = jsonParser.getValueAsString(null);
    } else if ("explanation".equals(fieldName)) {
      instance.explanation = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("index".equals(fieldName)) {
      instance.index = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsInt(): null;
    } else if ("medias".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiChild> collection3 = new ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild object3 = CHILD_MAPPER.parse(jsonParser);
          collection3.add(object3);
        }
        instance.medias = collection3;
      } else {
        instance.medias = null;
      }
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("publishState".equals(fieldName)) {
      instance.publishState = jsonParser.getValueAsString(null);
    } else if ("quizzId".equals(fieldName)) {
      instance.quizzId = jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    } else if ("updatedAt".equals(fieldName)) {
      instance.updatedAt = jsonParser.getValueAsString(null);
    } else if ("value".equals(fieldName)) {
      instance.value = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsInt(): null;
    } else {
      // Every key not matched above goes to the parent mapper, and parse skips anything it leaves
      // unread.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ApiQuestion object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when an enclosing mapper has already opened the object and will
    // close it, which lets two mappers fill one JSON object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.Adaptive != null) {
      jsonGenerator.writeFieldName("Adaptive");
      ADAPTIVE_MAPPER.serialize(object.Adaptive, jsonGenerator, true);
    }
    if (object.allowMultipleResponses != null) {
      jsonGenerator.writeBooleanField("allowMultipleResponses", object.allowMultipleResponses);
    }
    // A null list is left out entirely. Since the class starts its lists as empty, reading that
    // output back gives an empty list rather than null, while an empty list is written as [].
    List<ApiChild> lcategories = object.categories;
    if (lcategories != null) {
      jsonGenerator.writeFieldName("categories");
      jsonGenerator.writeStartArray();
      for (ApiChild element1 : lcategories) {
        // Null elements are skipped, so a list [x, null] is written with one element and reads
        // back with size 1.
        if (element1 != null) {
          CHILD_MAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<ApiQuestionChoice> lchoices = object.choices;
    if (lchoices != null) {
      jsonGenerator.writeFieldName("choices");
      jsonGenerator.writeStartArray();
      for (ApiQuestionChoice element2 : lchoices) {
        if (element2 != null) {
          CHOICE_MAPPER.serialize(element2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.content != null) {
      jsonGenerator.writeStringField("content", object.content);
    }
    if (object.difficulty != null) {
      jsonGenerator.writeNumberField("difficulty", object.difficulty);
    }
    if (object.excerpt != null) {
      jsonGenerator.writeStringField("excerpt", object.excerpt);
    }
    if (object.explanation != null) {
      jsonGenerator.writeStringField("explanation", object.explanation);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.index != null) {
      jsonGenerator.writeNumberField("index", object.index);
    }
    List<ApiChild> lmedias = object.medias;
    if (lmedias != null) {
      jsonGenerator.writeFieldName("medias");
      jsonGenerator.writeStartArray();
      for (ApiChild element3 : lmedias) {
        if (element3 != null) {
          CHILD_MAPPER.serialize(element3, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.publishState != null) {
      jsonGenerator.writeStringField("publishState", object.publishState);
    }
    if (object.quizzId != null) {
      jsonGenerator.writeStringField("quizzId", object.quizzId);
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
    if (object.value != null) {
      jsonGenerator.writeNumberField("value", object.value);
    }
    // Inherited fields come after all of the question's own fields, inside the braces opened
    // above.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
