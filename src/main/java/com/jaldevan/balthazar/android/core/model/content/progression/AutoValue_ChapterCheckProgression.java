/*
 * Immutable check-status record for a chapter. It requires a content, a context and a status, and
 * optionally holds an app id, a content type, an id map and a parent. Construction throws
 * NullPointerException naming the first missing required field. Because of that, equals and
 * hashCode use content, context and status without guards but null-check the other four. Unlike
 * the category progression, contentType may be null here.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.Map;

final class AutoValue_ChapterCheckProgression extends ChapterCheckProgression {

  private final String appId;
  private final ContentChild content;
  private final ContentType contentType;
  private final ContentChild context;
  private final Map<String, String> idsMap;
  private final ChapterCheckProgressionStatus status;
  private final ContentChild parent;

  AutoValue_ChapterCheckProgression(
      @Nullable String appId,
      ContentChild content,
      @Nullable ContentType contentType,
      ContentChild context,
      @Nullable Map<String, String> idsMap,
      ChapterCheckProgressionStatus status,
      @Nullable ContentChild parent) {
    this.appId = appId;
    // Required fields are checked in the order content, context, status, so when several are null
    // the message names the earliest one.
    if (content == null) {
      throw new NullPointerException("Null content");
    }
    this.content = content;
    this.contentType = contentType;
    if (context == null) {
      throw new NullPointerException("Null context");
    }
    this.context = context;
    this.idsMap = idsMap;
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    this.parent = parent;
  }

  @Nullable
  @Override
  public String appId() {
    return appId;
  }

  @Override
  public ContentChild content() {
    return content;
  }

  @Nullable
  @Override
  public ContentType contentType() {
    return contentType;
  }

  @Override
  public ContentChild context() {
    return context;
  }

  @Nullable
  @Override
  public Map<String, String> idsMap() {
    return idsMap;
  }

  @Override
  public ChapterCheckProgressionStatus status() {
    return status;
  }

  @Nullable
  @Override
  public ContentChild parent() {
    return parent;
  }

  @Override
  public String toString() {
    // Lists all seven fields in declaration order; absent optional values print as "null".
    return "ChapterCheckProgression{"
         + "appId=" + appId + ", "
         + "content=" + content + ", "
         + "contentType=" + contentType + ", "
         + "context=" + context + ", "
         + "idsMap=" + idsMap + ", "
         + "status=" + status + ", "
         + "parent=" + parent
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ChapterCheckProgression) {
      ChapterCheckProgression that = (ChapterCheckProgression) o;
      // Reads the other object through its accessors, so any ChapterCheckProgression with the same
      // seven values matches. The four optional fields match only when both sides are null or when
      // they are equal.
      return ((this.appId == null) ? (that.appId() == null) : this.appId.equals(that.appId()))
           && (this.content.equals(that.content()))
           && ((this.contentType == null) ? (that.contentType() == null) : this.contentType.equals(that.contentType()))
           && (this.context.equals(that.context()))
           && ((this.idsMap == null) ? (that.idsMap() == null) : this.idsMap.equals(that.idsMap()))
           && (this.status.equals(that.status()))
           && ((this.parent == null) ? (that.parent() == null) : this.parent.equals(that.parent()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, the first multiply gives 1000003, and a null appId XORs 0, leaving it
    // unchanged. The next step multiplies by 1000003 again with wrapping int overflow, then XORs
    // in the content's hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (appId == null) ? 0 : appId.hashCode();
    h$ *= 1000003;
    h$ ^= content.hashCode();
    h$ *= 1000003;
    h$ ^= (contentType == null) ? 0 : contentType.hashCode();
    h$ *= 1000003;
    h$ ^= context.hashCode();
    h$ *= 1000003;
    h$ ^= (idsMap == null) ? 0 : idsMap.hashCode();
    h$ *= 1000003;
    h$ ^= status.hashCode();
    h$ *= 1000003;
    h$ ^= (parent == null) ? 0 : parent.hashCode();
    return h$;
  }

}
