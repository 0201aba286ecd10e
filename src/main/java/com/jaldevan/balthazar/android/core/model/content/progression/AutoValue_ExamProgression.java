/*
 * Holds one immutable exam progression record: the content child it applies to, its content type
 * and status, an optional app id, context, parent and id map, and an elapsed-time count. The
 * constructor rejects a null content, contentType or status and stores every other value as given.
 * equals and hashCode both use all eight values, so equal records hash alike.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.Map;

final class AutoValue_ExamProgression extends ExamProgression {

  private final String appId;
  private final ContentChild content;
  private final ContentType contentType;
  private final ContentChild context;
  /**
   * Kept as the caller's own map reference, so later changes to it change equality, hash and
   * string output.
   */
  private final Map<String,String> idsMap;
  private final ExamProgressionStatus status;
  /**
   * Stored as passed with no range check; hashCode XORs it in directly as an int.
   */
  private final int timeElapsed;
  private final ContentChild parent;

  AutoValue_ExamProgression(
      @Nullable String appId,
      ContentChild content,
      ContentType contentType,
      @Nullable ContentChild context,
      @Nullable Map<String,String> idsMap,
      ExamProgressionStatus status,
      int timeElapsed,
      @Nullable ContentChild parent) {
    this.appId = appId;
    // content, contentType and status are checked in that order, so when several are null the
    // message names the first of them.
    if (content == null) {
      throw new NullPointerException("Null content");
    }
    this.content = content;
    if (contentType == null) {
      throw new NullPointerException("Null contentType");
    }
    this.contentType = contentType;
    this.context = context;
    this.idsMap = idsMap;
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    this.timeElapsed = timeElapsed;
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

  @Override
  public ContentType contentType() {
    return contentType;
  }

  @Nullable
  @Override
  public ContentChild context() {
    return context;
  }

  @Nullable
  @Override
  public Map<String,String> idsMap() {
    return idsMap;
  }

  @Override
  public ExamProgressionStatus status() {
    return status;
  }

  @Override
  public int timeElapsed() {
    return timeElapsed;
  }

  @Nullable
  @Override
  public ContentChild parent() {
    return parent;
  }

  @Override
  public String toString() {
    return "ExamProgression{"
        + "appId=" + appId + ", "
        + "content=" + content + ", "
        + "contentType=" + contentType + ", "
        + "context=" + context + ", "
        + "idsMap=" + idsMap + ", "
        + "status=" + status + ", "
        + "timeElapsed=" + timeElapsed + ", "
        + "parent=" + parent
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any ExamProgression through its accessors; the three required fields use
    // equals directly because the constructor has ruled out null for them.
    if (o instanceof ExamProgression) {
      ExamProgression that = (ExamProgression) o;
      return ((this.appId == null) ? (that.appId() == null) : this.appId.equals(that.appId()))
          && (this.content.equals(that.content()))
          && (this.contentType.equals(that.contentType()))
          && ((this.context == null) ? (that.context() == null) : this.context.equals(that.context()))
          && ((this.idsMap == null) ? (that.idsMap() == null) : this.idsMap.equals(that.idsMap()))
          && (this.status.equals(that.status()))
          && (this.timeElapsed == that.timeElapsed())
          && ((this.parent == null) ? (that.parent() == null) : this.parent.equals(that.parent()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR step for each field in declaration order; appId,
    // context, idsMap and parent add 0 when null.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (appId == null) ? 0 : this.appId.hashCode();
    h$ *= 1000003;
    h$ ^= this.content.hashCode();
    h$ *= 1000003;
    h$ ^= this.contentType.hashCode();
    h$ *= 1000003;
    h$ ^= (context == null) ? 0 : this.context.hashCode();
    h$ *= 1000003;
    h$ ^= (idsMap == null) ? 0 : this.idsMap.hashCode();
    h$ *= 1000003;
    h$ ^= this.status.hashCode();
    h$ *= 1000003;
    h$ ^= this.timeElapsed;
    h$ *= 1000003;
    h$ ^= (parent == null) ? 0 : this.parent.hashCode();
    return h$;
  }

}
