/*
 * Converts quiz JSON objects to and from ApiQuiz using LoganSquare's streaming Jackson parser and
 * generator. parse walks the keys of one object and hands each value to parseField. parseField
 * fills the quiz's own fields, sends the elements of nested lists to the ApiChild, ApiDimension
 * and ApiQuestion mappers, and forwards every other key to the parent-content mapper. serialize
 * writes the quiz keys in the same alphabetical order and then lets the parent mapper add its keys
 * inside the same object. The snake_case keys editor_access and payload_schema map to camelCase
 * fields in both directions.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiDimension;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ApiQuiz$$JsonObjectMapper extends JsonMapper<ApiQuiz> {
  /**
   * Each mapper is looked up once, when the class loads, and shared by every call. The parent
   * mapper gets every key this mapper does not match and also writes the inherited fields. The
   * ApiChild mapper is reused for three different lists.
   */
  private static final JsonMapper<AbstractApiFilterableContent> parentObjectMapper = LoganSquare.mapperFor(AbstractApiFilterableContent.class);
  private static final JsonMapper<ApiDimension> apiDimensionMapper = LoganSquare.mapperFor(ApiDimension.class);
  private static final JsonMapper<ApiQuestion> apiQuestionMapper = LoganSquare.mapperFor(ApiQuestion.class);
  private static final JsonMapper<ApiChild> apiChildMapper = LoganSquare.mapperFor(ApiChild.class);

  @Override
  public ApiQuiz parse(JsonParser jsonParser) throws IOException {
    ApiQuiz instance = new ApiQuiz();
    // A fresh parser has no current token, so it is advanced once onto the first token. A parser a
    // caller has already positioned, such as one inside a list loop below, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME, and nextToken moves onto its value before parseField reads
    // it. If parseField leaves the parser on an unread object or array, skipChildren jumps to its
    // end so the next pass lands on the following key. On scalars, or on the END_ARRAY left by
    // list parsing, it does nothing.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiQuiz instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("appIds".equals(fieldName)) {
      // getValueAsString(null) gives null for JSON null and for objects or arrays, and the text of
      // other scalars, so "appIds": 42 stores "42".
      instance.appIds = jsonParser.getValueAsString(null);
    } else if ("categories".equals(fieldName)) {
      // Only a JSON array builds a list. Any other value, null included, replaces ApiQuiz's
      // default empty list with null. Each nextToken in the loop moves onto the first token of one
      // element, which the element mapper reads up to its end. The loop stops on END_ARRAY.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiChild> lList = new ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild l = apiChildMapper.parse(jsonParser);
          lList.add(l);
        }
        instance.categories = lList;
      } else {
        instance.categories = null;
      }
    } else if ("challengeWebLink".equals(fieldName)) {
      instance.challengeWebLink = jsonParser.getValueAsString(null);
    } else if ("content".equals(fieldName)) {
      instance.content = jsonParser.getValueAsString(null);
    } else if ("contentType".equals(fieldName)) {
      instance.contentType = jsonParser.getValueAsString(null);
    } else if ("createdAt".equals(fieldName)) {
      instance.createdAt = jsonParser.getValueAsString(null);
    } else if ("createdBy".equals(fieldName)) {
      instance.createdBy = jsonParser.getValueAsString(null);
    } else if ("dimensions".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiDimension> lList = new ArrayList<ApiDimension>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiDimension l = apiDimensionMapper.parse(jsonParser);
          lList.add(l);
        }
        instance.dimensions = lList;
      } else {
        instance.dimensions = null;
      }
    } else if ("displayResultAfterEachQuestion".equals(fieldName)) {
      // For this nullable Boolean, JSON null stays null. Other values go through
      // getValueAsBoolean, where true, a non-zero integer or the string "true" give true and
      // anything else gives false. So 1 gives true and "yes" gives false.
      instance.displayResultAfterEachQuestion = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null;
    } else if ("editor_access".equals(fieldName)) {
      instance.editorAccess = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null;
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("linksToItem".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiChild> lList = new ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild l = apiChildMapper.parse(jsonParser);
          lList.add(l);
        }
        instance.linksToItem = lList;
      } else {
        instance.linksToItem = null;
      }
    } else if ("medias".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiChild> lList = new ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild l = apiChildMapper.parse(jsonParser);
          lList.add(l);
        }
        instance.medias = lList;
      } else {
        instance.medias = null;
      }
    } else if ("mixAnswers".equals(fieldName)) {
      // These fields are primitive, so a JSON null or an unconvertible value reads as false and
      // there is no unset state.
      instance.mixAnswers = jsonParser.getValueAsBoolean();
    } else if ("mixQuestions".equals(fieldName)) {
      instance.mixQuestions = jsonParser.getValueAsBoolean();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("owner".equals(fieldName)) {
      instance.owner = jsonParser.getValueAsString(null);
    } else if ("payload_schema".equals(fieldName)) {
      instance.payloadSchema = jsonParser.getValueAsString(null);
    } else if ("publishState".equals(fieldName)) {
      instance.publishState = jsonParser.getValueAsString(null);
    } else if ("questionIds".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> lList = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element becomes a null entry in the list, and a numeric element is stored
          // as its text.
          String l = jsonParser.getValueAsString(null);
          lList.add(l);
        }
        instance.questionIds = lList;
      } else {
        instance.questionIds = null;
      }
    } else if ("questions".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiQuestion> lList = new ArrayList<ApiQuestion>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiQuestion l = apiQuestionMapper.parse(jsonParser);
          lList.add(l);
        }
        instance.questions = lList;
      } else {
        instance.questions = null;
      }
    } else if ("resultPosts".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> lList = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String l = jsonParser.getValueAsString(null);
          lList.add(l);
        }
        instance.resultPosts = lList;
      } else {
        instance.resultPosts = null;
      }
    } else if ("slug".equals(fieldName)) {
      instance.slug = jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    } else if ("updatedAt".equals(fieldName)) {
      instance.updatedAt = jsonParser.getValueAsString(null);
    } else {
      // Any unmatched key goes here, including keys the parent does not know. Whatever the parent
      // leaves unread is skipped by the loop in parse.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ApiQuiz instance, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (instance.appIds != null) {
      jsonGenerator.writeStringField("appIds", instance.appIds);
    }

    List<ApiChild> lList = instance.categories;
    // A null list leaves out the key, while an empty list writes "categories": []. Reading the
    // output back gives an empty list in both cases, because a missing key keeps ApiQuiz's
    // default.
    if (lList != null) {
      jsonGenerator.writeFieldName("categories");
      jsonGenerator.writeStartArray();

      for (ApiChild lChild : lList) {
        // Null elements are dropped, so a list [a, null, b] is written as two entries and reads
        // back with size 2. Each element is written with its own braces.
        if (lChild != null) {
          apiChildMapper.serialize(lChild, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    if (instance.challengeWebLink != null) {
      jsonGenerator.writeStringField("challengeWebLink", instance.challengeWebLink);
    }

    if (instance.content != null) {
      jsonGenerator.writeStringField("content", instance.content);
    }

    if (instance.contentType != null) {
      jsonGenerator.writeStringField("contentType", instance.contentType);
    }

    if (instance.createdAt != null) {
      jsonGenerator.writeStringField("createdAt", instance.createdAt);
    }

    if (instance.createdBy != null) {
      jsonGenerator.writeStringField("createdBy", instance.createdBy);
    }

    List<ApiDimension> lList2 = instance.dimensions;
    if (lList2 != null) {
      jsonGenerator.writeFieldName("dimensions");
      jsonGenerator.writeStartArray();

      for (ApiDimension lChild2 : lList2) {
        if (lChild2 != null) {
          apiDimensionMapper.serialize(lChild2, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    if (instance.displayResultAfterEachQuestion != null) {
      jsonGenerator.writeBooleanField("displayResultAfterEachQuestion", instance.displayResultAfterEachQuestion);
    }

    if (instance.editorAccess != null) {
      jsonGenerator.writeBooleanField("editor_access", instance.editorAccess);
    }

    if (instance.id != null) {
      jsonGenerator.writeStringField("id", instance.id);
    }

    List<ApiChild> lList3 = instance.linksToItem;
    if (lList3 != null) {
      jsonGenerator.writeFieldName("linksToItem");
      jsonGenerator.writeStartArray();

      for (ApiChild lChild3 : lList3) {
        if (lChild3 != null) {
          apiChildMapper.serialize(lChild3, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<ApiChild> lList4 = instance.medias;
    if (lList4 != null) {
      jsonGenerator.writeFieldName("medias");
      jsonGenerator.writeStartArray();

      for (ApiChild lChild4 : lList4) {
        if (lChild4 != null) {
          apiChildMapper.serialize(lChild4, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    // Both primitive flags are always written, false included, because they have no null state to
    // skip.
    jsonGenerator.writeBooleanField("mixAnswers", instance.mixAnswers);
    jsonGenerator.writeBooleanField("mixQuestions", instance.mixQuestions);
    if (instance.name != null) {
      jsonGenerator.writeStringField("name", instance.name);
    }

    if (instance.owner != null) {
      jsonGenerator.writeStringField("owner", instance.owner);
    }

    if (instance.payloadSchema != null) {
      jsonGenerator.writeStringField("payload_schema", instance.payloadSchema);
    }

    if (instance.publishState != null) {
      jsonGenerator.writeStringField("publishState", instance.publishState);
    }

    List<String> lList5 = instance.questionIds;
    if (lList5 != null) {
      jsonGenerator.writeFieldName("questionIds");
      jsonGenerator.writeStartArray();

      for (String lChild5 : lList5) {
        // Null strings are dropped here, although parseField keeps them, so ["x", null] read and
        // then written becomes ["x"].
        if (lChild5 != null) {
          jsonGenerator.writeString(lChild5);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<ApiQuestion> lList6 = instance.questions;
    if (lList6 != null) {
      jsonGenerator.writeFieldName("questions");
      jsonGenerator.writeStartArray();

      for (ApiQuestion lChild6 : lList6) {
        if (lChild6 != null) {
          apiQuestionMapper.serialize(lChild6, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    List<String> lList7 = instance.resultPosts;
    if (lList7 != null) {
      jsonGenerator.writeFieldName("resultPosts");
      jsonGenerator.writeStartArray();

      for (String lChild7 : lList7) {
        if (lChild7 != null) {
          jsonGenerator.writeString(lChild7);
        }
      }

      jsonGenerator.writeEndArray();
    }

    if (instance.slug != null) {
      jsonGenerator.writeStringField("slug", instance.slug);
    }

    if (instance.title != null) {
      jsonGenerator.writeStringField("title", instance.title);
    }

    if (instance.type != null) {
      jsonGenerator.writeStringField("type", instance.type);
    }

    if (instance.updatedAt != null) {
      jsonGenerator.writeStringField("updatedAt", instance.updatedAt);
    }

    // The parent's keys come after updatedAt and are passed false so they land in this same object
    // before the closing brace. The Adaptive field is never written by this mapper.
    parentObjectMapper.serialize(instance, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
