/*
 * Converts JSON objects to and from AbstractApiFilterableContent using Jackson's streaming parser
 * and generator, in the form the LoganSquare library expects. parse first positions on the opening
 * brace. It then loops field by field, handing each value to parseField, which sets one of three
 * fields by exact key and ignores any other key. serialize writes those three fields and wraps
 * them in braces only on request. That lets a subclass mapper call it with false and append the
 * inherited fields inside its own object.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AbstractApiFilterableContent$$JsonObjectMapper extends JsonMapper<AbstractApiFilterableContent> {
  @Override
  public AbstractApiFilterableContent parse(JsonParser jsonParser) throws IOException {
    AbstractApiFilterableContent instance = new AbstractApiFilterableContent();
    // When parsing starts before any token has been read, advance once so the check below sees the
    // first real token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as JSON null or an array, is skipped whole and yields
    // null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value, because parseField reads the current token as
      // the value.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For an unknown key whose value is an object or array, parseField reads nothing, so this
      // jumps past it and the loop resumes at the next field name. On a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(AbstractApiFilterableContent instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    if ("filteredByMemberFields".equals(fieldName)) {
      // Jackson returns false for values it cannot read as a boolean.
      instance.filteredByMemberFields = jsonParser.getValueAsBoolean();
    } else if ("filtersIndexes".equals(fieldName)) {
      instance.filtersIndexes = jsonParser.getValueAsString(null);
    } else if ("numberOfActivatedMemberFilter".equals(fieldName)) {
      instance.numberOfActivatedMemberFilter = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(AbstractApiFilterableContent object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("filteredByMemberFields", object.filteredByMemberFields);
    // Only the string is omitted when null. The boolean and int below are always written, so
    // defaults of false and 0 go out as if sent.
    if (object.filtersIndexes != null) {
      jsonGenerator.writeStringField("filtersIndexes", object.filtersIndexes);
    }
    jsonGenerator.writeNumberField("numberOfActivatedMemberFilter", 
                                   object.numberOfActivatedMemberFilter);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
