/*
 * Reads and writes ApiPost objects as JSON through Jackson's streaming parser and generator, as a
 * LoganSquare JsonMapper. parse checks that the input is an object, then walks its fields and
 * passes each value to parseField. parseField fills the matching ApiPost field, uses the shared
 * element mappers for array items, and hands any other key to the superclass mapper. serialize
 * writes the post's own non-null fields and then the inherited ones into the same JSON object.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisMessage;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestsSphere;

import java.io.IOException;

public final class ApiPost$$JsonObjectMapper extends JsonMapper<ApiPost> {

  /**
   * Mapper for the superclass. parseField sends it every key not matched here, and serialize
   * appends its fields, so inherited and own fields share one JSON object.
   */
  private static final JsonMapper<AbstractApiFilterableContent> parentObjectMapper = LoganSquare.mapperFor(AbstractApiFilterableContent.class);
  /**
   * Each element mapper is looked up once when the class loads and is shared by every parse and
   * serialize call.
   */
  private static final JsonMapper<com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisMessage> apiTestAnalysisMessageMapper = LoganSquare.mapperFor(com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisMessage.class);
  private static final JsonMapper<com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestsSphere> apiTestsSphereMapper = LoganSquare.mapperFor(com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestsSphere.class);
  /**
   * One ApiChild mapper serves all three ApiChild lists: categories, linksToItem and medias.
   */
  private static final JsonMapper<ApiChild> apiChildMapper = LoganSquare.mapperFor(ApiChild.class);

  @Override
  public ApiPost parse(JsonParser jsonParser) throws IOException {
    // The instance is created before the token check, so it is thrown away when the input is not
    // an object.
    ApiPost instance = new ApiPost();
    // A fresh parser has no current token, so advancing once puts it on the first token. A parser
    // already positioned, as when called for an array element, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value returns null. For JSON null, skipChildren does nothing; for an array
    // such as [1,2], it consumes the whole array so the caller's parser ends on its closing
    // bracket.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token, and the loop ends at this object's closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Step from the field name onto its value, so parseField sees the value as the current
      // token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If the value is an object or array that parseField did not consume, such as an unhandled
      // nested value, this skips to its matching end. After a consumed array the parser already
      // sits on END_ARRAY, and nothing moves.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiPost instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are matched exactly and case-sensitively. String fields use getValueAsString(null): a
    // JSON string is kept, a number or boolean becomes its text, and null, an object or an array
    // give null.
    if ("appIds".equals(fieldName)) {
      instance.appIds = jsonParser.getValueAsString(null);
    }
    else if ("categories".equals(fieldName)) {
      // Only an array fills the list. Any other value, including null, sets the field to null and
      // replaces the empty list ApiPost starts with. For example, "categories":[{…},{…}] yields a
      // two-element list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<ApiChild> collection1 = new java.util.ArrayList<ApiChild>();
        // Each nextToken lands on an element's START_OBJECT, which apiChildMapper parses up to its
        // END_OBJECT. A JSON null element makes parse return null, and that null is added to the
        // list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild item1 = apiChildMapper.parse(jsonParser);
          collection1.add(item1);
        }
        instance.categories = collection1;
      }
      else {
        instance.categories = null;
      }
    }
    else if ("content".equals(fieldName)) {
      instance.content = jsonParser.getValueAsString(null);
    }
    else if ("contentType".equals(fieldName)) {
      instance.contentType = jsonParser.getValueAsString(null);
    }
    else if ("createdAt".equals(fieldName)) {
      instance.createdAt = jsonParser.getValueAsString(null);
    }
    else if ("createdBy".equals(fieldName)) {
      instance.createdBy = jsonParser.getValueAsString(null);
    }
    else if ("displayType".equals(fieldName)) {
      instance.displayType = jsonParser.getValueAsString(null);
    }
    else if ("editorAccess".equals(fieldName)) {
      // The Boolean wrapper keeps JSON null as null, unlike the primitive textToSpeech. Other
      // tokens go through getValueAsBoolean, where a nonzero integer counts as true and other
      // non-boolean values count as false.
      instance.editorAccess = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null;
    }
    else if ("excerpt".equals(fieldName)) {
      instance.excerpt = jsonParser.getValueAsString(null);
    }
    else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    }
    else if ("linksToItem".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<ApiChild> collection1 = new java.util.ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild item1 = apiChildMapper.parse(jsonParser);
          collection1.add(item1);
        }
        instance.linksToItem = collection1;
      }
      else {
        instance.linksToItem = null;
      }
    }
    else if ("maxAnalysisMessagesDisplay".equals(fieldName)) {
      // getValueAsInt gives 0 for null or non-numeric values, so "maxAnalysisMessagesDisplay":null
      // leaves 0. A string such as "12" is converted to 12.
      instance.maxAnalysisMessagesDisplay = jsonParser.getValueAsInt();
    }
    else if ("medias".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<ApiChild> collection1 = new java.util.ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild item1 = apiChildMapper.parse(jsonParser);
          collection1.add(item1);
        }
        instance.medias = collection1;
      }
      else {
        instance.medias = null;
      }
    }
    else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    }
    else if ("nbBestSpheresDisplay".equals(fieldName)) {
      instance.nbBestSpheresDisplay = jsonParser.getValueAsInt();
    }
    else if ("nbWorstSpheresDisplay".equals(fieldName)) {
      instance.nbWorstSpheresDisplay = jsonParser.getValueAsInt();
    }
    else if ("owner".equals(fieldName)) {
      instance.owner = jsonParser.getValueAsString(null);
    }
    else if ("parentsFixedAt".equals(fieldName)) {
      instance.parentsFixedAt = jsonParser.getValueAsString(null);
    }
    else if ("publishState".equals(fieldName)) {
      instance.publishState = jsonParser.getValueAsString(null);
    }
    else if ("quizzesWithDimensions".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<String> collection1 = new java.util.ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Elements are read as text, and a JSON null element is added to the list as null.
          String item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.quizzesWithDimensions = collection1;
      }
      else {
        instance.quizzesWithDimensions = null;
      }
    }
    else if ("slug".equals(fieldName)) {
      instance.slug = jsonParser.getValueAsString(null);
    }
    else if ("testAnalysisMessages".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<ApiTestAnalysisMessage> collection1 = new java.util.ArrayList<ApiTestAnalysisMessage>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each test analysis message is parsed by its own mapper, and the result is added in
          // array order.
          ApiTestAnalysisMessage item1 = apiTestAnalysisMessageMapper.parse(jsonParser);
          collection1.add(item1);
        }
        instance.testAnalysisMessages = collection1;
      }
      else {
        instance.testAnalysisMessages = null;
      }
    }
    else if ("testSpheres".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<ApiTestsSphere> collection1 = new java.util.ArrayList<ApiTestsSphere>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiTestsSphere item1 = apiTestsSphereMapper.parse(jsonParser);
          collection1.add(item1);
        }
        instance.testSpheres = collection1;
      }
      else {
        instance.testSpheres = null;
      }
    }
    else if ("textToSpeech".equals(fieldName)) {
      // The field is a primitive, so null or an unconvertible value becomes false.
      instance.textToSpeech = jsonParser.getValueAsBoolean();
    }
    else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
    else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    }
    else if ("updatedAt".equals(fieldName)) {
      instance.updatedAt = jsonParser.getValueAsString(null);
    }
    else  {
      // Every remaining key, including those declared on AbstractApiFilterableContent, is left to
      // the parent mapper.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ApiPost object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false, an enclosing mapper that has already opened the object can
    // have these fields written into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings and null lists are left out rather than written as null. So a parse then
    // serialize of "content":null drops the key entirely.
    if (object.appIds != null) {
      jsonGenerator.writeStringField("appIds", object.appIds);
    }
    // The list reference is read once into a local, and that local is used for both the null check
    // and the loop.
    java.util.List<ApiChild> lcategories = object.categories;
    if (lcategories != null) {
      jsonGenerator.writeFieldName("categories");
      jsonGenerator.writeStartArray();
      for (ApiChild element1 : lcategories) {
        // Null elements are skipped: a list [a, null, b] is written as a two-element array.
        if (element1 != null) {
          apiChildMapper.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.content != null) {
      jsonGenerator.writeStringField("content", object.content);
    }
    if (object.contentType != null) {
      jsonGenerator.writeStringField("contentType", object.contentType);
    }
    if (object.createdAt != null) {
      jsonGenerator.writeStringField("createdAt", object.createdAt);
    }
    if (object.createdBy != null) {
      jsonGenerator.writeStringField("createdBy", object.createdBy);
    }
    if (object.displayType != null) {
      jsonGenerator.writeStringField("displayType", object.displayType);
    }
    if (object.editorAccess != null) {
      jsonGenerator.writeBooleanField("editorAccess", object.editorAccess);
    }
    if (object.excerpt != null) {
      jsonGenerator.writeStringField("excerpt", object.excerpt);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    java.util.List<ApiChild> llinksToItem = object.linksToItem;
    if (llinksToItem != null) {
      jsonGenerator.writeFieldName("linksToItem");
      jsonGenerator.writeStartArray();
      for (ApiChild element1 : llinksToItem) {
        if (element1 != null) {
          apiChildMapper.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Primitive counts are always written, even when the input JSON never set them. An absent
    // field is written as 0.
    jsonGenerator.writeNumberField("maxAnalysisMessagesDisplay", object.maxAnalysisMessagesDisplay);
    java.util.List<ApiChild> lmedias = object.medias;
    if (lmedias != null) {
      jsonGenerator.writeFieldName("medias");
      jsonGenerator.writeStartArray();
      for (ApiChild element1 : lmedias) {
        if (element1 != null) {
          apiChildMapper.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    // Both sphere counts are written unconditionally, and they keep 0 when the input did not carry
    // them.
    jsonGenerator.writeNumberField("nbBestSpheresDisplay", object.nbBestSpheresDisplay);
    jsonGenerator.writeNumberField("nbWorstSpheresDisplay", object.nbWorstSpheresDisplay);
    if (object.owner != null) {
      jsonGenerator.writeStringField("owner", object.owner);
    }
    if (object.parentsFixedAt != null) {
      jsonGenerator.writeStringField("parentsFixedAt", object.parentsFixedAt);
    }
    if (object.publishState != null) {
      jsonGenerator.writeStringField("publishState", object.publishState);
    }
    java.util.List<String> lquizzesWithDimensions = object.quizzesWithDimensions;
    if (lquizzesWithDimensions != null) {
      jsonGenerator.writeFieldName("quizzesWithDimensions");
      jsonGenerator.writeStartArray();
      // Null strings are dropped here too, so parsed nulls in quizzesWithDimensions do not survive
      // a round trip.
      for (String element1 : lquizzesWithDimensions) {
        if (element1 != null) {
          jsonGenerator.writeString(element1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.slug != null) {
      jsonGenerator.writeStringField("slug", object.slug);
    }
    java.util.List<ApiTestAnalysisMessage> ltestAnalysisMessages = object.testAnalysisMessages;
    if (ltestAnalysisMessages != null) {
      jsonGenerator.writeFieldName("testAnalysisMessages");
      jsonGenerator.writeStartArray();
      for (ApiTestAnalysisMessage element1 : ltestAnalysisMessages) {
        if (element1 != null) {
          apiTestAnalysisMessageMapper.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    java.util.List<ApiTestsSphere> ltestSpheres = object.testSpheres;
    if (ltestSpheres != null) {
      jsonGenerator.writeFieldName("testSpheres");
      jsonGenerator.writeStartArray();
      for (ApiTestsSphere element1 : ltestSpheres) {
        if (element1 != null) {
          apiTestsSphereMapper.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // textToSpeech is always written, as false unless set.
    jsonGenerator.writeBooleanField("textToSpeech", object.textToSpeech);
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (object.updatedAt != null) {
      jsonGenerator.writeStringField("updatedAt", object.updatedAt);
    }
    // The parent's fields are written last, inside the same object and before the closing brace.
    // Passing false stops the parent from opening a nested object of its own.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
