/*
 * Holds one immutable progression record for a piece of content: parent, context and content
 * children, an app id, an id map, the content type, and correct, incorrect and total counts. The
 * constructor checks and stores each value once, and each accessor returns its field unchanged.
 * toString, equals and hashCode all read the same nine values, so two records with matching values
 * compare equal and hash alike. Only contentType is required; every other reference may be null.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.Map;

/**
 * Callers see only the abstract ContentProgression type; instances are built through the
 * package-private constructor below.
 */
final class AutoValue_ContentProgression extends ContentProgression {

  private final ContentChild parent;
  private final String appId;
  private final ContentChild content;
  private final ContentType contentType;
  private final ContentChild context;
  /**
   * The map is kept as the same reference the caller passed, so changes made to it after
   * construction also change what equals, hashCode and toString report.
   */
  private final Map<String,String> idsMap;
  /**
   * The three counts are stored exactly as passed; nothing here checks that they are non-negative
   * or that correct plus incorrect stays within total.
   */
  private final int numberOfContentCorrect;
  private final int numberOfContentIncorrect;
  private final int numberOfContentTotal;

  AutoValue_ContentProgression(
      @Nullable ContentChild parent,
      @Nullable String appId,
      @Nullable ContentChild content,
      ContentType contentType,
      @Nullable ContentChild context,
      @Nullable Map<String,String> idsMap,
      int numberOfContentCorrect,
      int numberOfContentIncorrect,
      int numberOfContentTotal) {
    this.parent = parent;
    this.appId = appId;
    this.content = content;
    // contentType is the one required value; rejecting null here lets equals and hashCode call its
    // methods without a null guard.
    if (contentType == null) {
      throw new NullPointerException("Null contentType");
    }
    this.contentType = contentType;
    this.context = context;
    this.idsMap = idsMap;
    this.numberOfContentCorrect = numberOfContentCorrect;
    this.numberOfContentIncorrect = numberOfContentIncorrect;
    this.numberOfContentTotal = numberOfContentTotal;
  }

  @Nullable
  @Override
  public ContentChild parent() {
    return parent;
  }

  @Nullable
  @Override
  public String appId() {
    return appId;
  }

  @Nullable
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
  public int numberOfContentCorrect() {
    return numberOfContentCorrect;
  }

  @Override
  public int numberOfContentIncorrect() {
    return numberOfContentIncorrect;
  }

  @Override
  public int numberOfContentTotal() {
    return numberOfContentTotal;
  }

  @Override
  public String toString() {
    return "ContentProgression{"
        + "parent=" + parent + ", "
        + "appId=" + appId + ", "
        + "content=" + content + ", "
        + "contentType=" + contentType + ", "
        + "context=" + context + ", "
        + "idsMap=" + idsMap + ", "
        + "numberOfContentCorrect=" + numberOfContentCorrect + ", "
        + "numberOfContentIncorrect=" + numberOfContentIncorrect + ", "
        + "numberOfContentTotal=" + numberOfContentTotal
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matching on the abstract type and reading the other side through its accessors lets this
    // record equal any ContentProgression implementation holding the same values.
    if (o instanceof ContentProgression) {
      ContentProgression that = (ContentProgression) o;
      // Each nullable field matches when both sides are null or when equals agrees; the int counts
      // are compared with ==.
      return ((this.parent == null) ? (that.parent() == null) : this.parent.equals(that.parent()))
          && ((this.appId == null) ? (that.appId() == null) : this.appId.equals(that.appId()))
          && ((this.content == null) ? (that.content() == null) : this.content.equals(that.content()))
          && (this.contentType.equals(that.contentType()))
          && ((this.context == null) ? (that.context() == null) : this.context.equals(that.context()))
          && ((this.idsMap == null) ? (that.idsMap() == null) : this.idsMap.equals(that.idsMap()))
          && (this.numberOfContentCorrect == that.numberOfContentCorrect())
          && (this.numberOfContentIncorrect == that.numberOfContentIncorrect())
          && (this.numberOfContentTotal == that.numberOfContentTotal());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in declaration order, h$ is multiplied by 1000003 and XORed with that field's
    // hash, with null adding 0 and ints added as raw values; int overflow wraps silently. For
    // example, with parent null the first step leaves 1000003, and the next multiply gives
    // 1000006000009, which wraps to -721379959 before appId's hash is XORed in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (parent == null) ? 0 : this.parent.hashCode();
    h$ *= 1000003;
    h$ ^= (appId == null) ? 0 : this.appId.hashCode();
    h$ *= 1000003;
    h$ ^= (content == null) ? 0 : this.content.hashCode();
    h$ *= 1000003;
    h$ ^= this.contentType.hashCode();
    h$ *= 1000003;
    h$ ^= (context == null) ? 0 : this.context.hashCode();
    h$ *= 1000003;
    h$ ^= (idsMap == null) ? 0 : this.idsMap.hashCode();
    h$ *= 1000003;
    h$ ^= this.numberOfContentCorrect;
    h$ *= 1000003;
    h$ ^= this.numberOfContentIncorrect;
    h$ *= 1000003;
    h$ ^= this.numberOfContentTotal;
    return h$;
  }

}
