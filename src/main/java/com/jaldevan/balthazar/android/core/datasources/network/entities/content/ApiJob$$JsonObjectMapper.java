/*
 * Reads and writes ApiJob, including the filter fields it inherits. parse follows the shared loop.
 * parseField matches ApiJob's own keys, builds the three lists through the skill, domain and child
 * mappers, and passes any other key to the parent mapper. That mapper sets the matching filter
 * field or ignores the key. serialize writes the job's own fields, then calls the parent's
 * serialize with false so the inherited fields land inside the same object. All four mappers are
 * fetched once when the class loads.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiDomain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ApiJob$$JsonObjectMapper extends JsonMapper<ApiJob> {
  /**
   * Used on ApiJob instances because ApiJob extends the parent type; it handles only the parent's
   * three keys.
   */
  private static final JsonMapper<AbstractApiFilterableContent> parentObjectMapper = LoganSquare.mapperFor(AbstractApiFilterableContent.class);

  private static final JsonMapper<ApiSkill> SKILL__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiSkill.class);

  private static final JsonMapper<ApiDomain> DOMAIN__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiDomain.class);

  private static final JsonMapper<ApiChild> CHILD__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiChild.class);

  @Override
  public ApiJob parse(JsonParser jsonParser) throws IOException {
    ApiJob instance = new ApiJob();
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
  public void parseField(ApiJob instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("categories".equals(fieldName)) {
      // A value that is not an array sets the list to null, replacing the empty list from the
      // field initializer. An absent key keeps that empty list, since the instance comes from new
      // ApiJob().
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiChild> collection1 = new ArrayList<ApiChild>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiChild item1;
          // A non-object element adds a null entry, so [{"id":"a"}, null] gives two entries, the
          // second null.
          item1 = CHILD__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.categories = collection1;
      } else {
        instance.categories = null;
      }
    } else if ("content".equals(fieldName)) {
      instance.content = jsonParser.getValueAsString(null);
    } else if ("domains".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiDomain> collection1 = new ArrayList<ApiDomain>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiDomain item1;
          item1 = DOMAIN__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.domains = collection1;
      } else {
        instance.domains = null;
      }
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("skills".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ApiSkill> collection1 = new ArrayList<ApiSkill>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ApiSkill item1;
          item1 = SKILL__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.skills = collection1;
      } else {
        instance.skills = null;
      }
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ApiJob object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
      throws IOException {
    // With false, the caller must write the braces around these fields itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.List<ApiChild> lista = object.categories;
    if (lista != null) {
      jsonGenerator.writeFieldName("categories");
      jsonGenerator.writeStartArray();
      for (ApiChild s1 : lista) {
        // Null entries are skipped on write, so the two-entry list above is written as one object.
        if (s1 != null) {
          CHILD__JSONOBJECTMAPPER.serialize(s1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.content != null) {
      jsonGenerator.writeStringField("content", object.content);
    }
    java.util.List<ApiDomain> lista1 = object.domains;
    if (lista1 != null) {
      jsonGenerator.writeFieldName("domains");
      jsonGenerator.writeStartArray();
      for (ApiDomain s2 : lista1) {
        if (s2 != null) {
          DOMAIN__JSONOBJECTMAPPER.serialize(s2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    java.util.List<ApiSkill> lista2 = object.skills;
    if (lista2 != null) {
      jsonGenerator.writeFieldName("skills");
      jsonGenerator.writeStartArray();
      for (ApiSkill s3 : lista2) {
        if (s3 != null) {
          SKILL__JSONOBJECTMAPPER.serialize(s3, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    // Passing false suppresses a second pair of braces. The call has to come before writeEndObject
    // below so the parent's fields stay inside this object.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
