/*
 * Immutable progression record for one piece of content within a category. It holds an app id, a
 * parent category, the content, a content type, a context, a parent, a string-to-string id map and
 * four counters. Only contentType is mandatory: construction throws NullPointerException if it is
 * null, and every other reference may be null. equals and hashCode use the same eleven fields in
 * the same order, so objects that compare equal always produce the same hash.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;

import java.util.Map;

final class AutoValue_CategoryContentProgression extends CategoryContentProgression {

  private final String appId;
  private final Category parentCategory;
  private final ContentChild content;
  private final ContentType contentType;
  private final ContentChild context;
  private final ContentChild parent;
  /**
   * The map reference is kept as passed and its entries take part in equals and hashCode. Changing
   * the map after this object is stored as a hash key makes it unfindable under its old hash.
   */
  private final Map<String, String> idsMap;
  private final int numberOfContentCorrect;
  private final int numberOfContentIncorrect;
  private final int numberOfContentTotal;
  private final int numberOfExercicesFullyCorrect;

  AutoValue_CategoryContentProgression(
      @Nullable String appId,
      @Nullable Category parentCategory,
      @Nullable ContentChild content,
      ContentType contentType,
      @Nullable ContentChild context,
      @Nullable ContentChild parent,
      @Nullable Map<String, String> idsMap,
      int numberOfContentCorrect,
      int numberOfContentIncorrect,
      int numberOfContentTotal,
      int numberOfExercicesFullyCorrect) {
    this.appId = appId;
    this.parentCategory = parentCategory;
    this.content = content;
    // Failing here on a null contentType lets equals and hashCode call contentType methods without
    // a null guard. Every other reference argument is accepted as null.
    if (contentType == null) {
      throw new NullPointerException("Null contentType");
    }
    this.contentType = contentType;
    this.context = context;
    this.parent = parent;
    this.idsMap = idsMap;
    this.numberOfContentCorrect = numberOfContentCorrect;
    this.numberOfContentIncorrect = numberOfContentIncorrect;
    this.numberOfContentTotal = numberOfContentTotal;
    this.numberOfExercicesFullyCorrect = numberOfExercicesFullyCorrect;
  }

  @Nullable
  @Override
  public String appId() {
    return appId;
  }

  @Nullable
  @Override
  public Category parentCategory() {
    return parentCategory;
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
  public ContentChild parent() {
    return parent;
  }

  @Nullable
  @Override
  public Map<String, String> idsMap() {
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
  public int numberOfExercicesFullyCorrect() {
    return numberOfExercicesFullyCorrect;
  }

  @Override
  public String toString() {
    // Prints every field in declaration order, including the whole id map and the nested content
    // objects through their own toString. Absent values print as "null".
    return "CategoryContentProgression{"
         + "appId=" + appId + ", "
         + "parentCategory=" + parentCategory + ", "
         + "content=" + content + ", "
         + "contentType=" + contentType + ", "
         + "context=" + context + ", "
         + "parent=" + parent + ", "
         + "idsMap=" + idsMap + ", "
         + "numberOfContentCorrect=" + numberOfContentCorrect + ", "
         + "numberOfContentIncorrect=" + numberOfContentIncorrect + ", "
         + "numberOfContentTotal=" + numberOfContentTotal + ", "
         + "numberOfExercicesFullyCorrect=" + numberOfExercicesFullyCorrect
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CategoryContentProgression) {
      CategoryContentProgression that = (CategoryContentProgression) o;
      // Six nullable references use a null-safe comparison, contentType is compared directly
      // because it can't be null, and the four counts are compared with ==. Map.equals matches
      // entries regardless of insertion order.
      return ((this.appId == null) ? (that.appId() == null) : this.appId.equals(that.appId()))
           && ((this.parentCategory == null) ? (that.parentCategory() == null) : this.parentCategory.equals(that.parentCategory()))
           && ((this.content == null) ? (that.content() == null) : this.content.equals(that.content()))
           && (this.contentType.equals(that.contentType()))
           && ((this.context == null) ? (that.context() == null) : this.context.equals(that.context()))
           && ((this.parent == null) ? (that.parent() == null) : this.parent.equals(that.parent()))
           && ((this.idsMap == null) ? (that.idsMap() == null) : this.idsMap.equals(that.idsMap()))
           && (this.numberOfContentCorrect == that.numberOfContentCorrect())
           && (this.numberOfContentIncorrect == that.numberOfContentIncorrect())
           && (this.numberOfContentTotal == that.numberOfContentTotal())
           && (this.numberOfExercicesFullyCorrect == that.numberOfExercicesFullyCorrect());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step computes h = (h * 1000003) ^ field. An int counter is XORed in as its own value,
    // so a count of 0 leaves the product unchanged, and null references contribute 0 the same way.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (appId == null) ? 0 : appId.hashCode();
    h$ *= 1000003;
    h$ ^= (parentCategory == null) ? 0 : parentCategory.hashCode();
    h$ *= 1000003;
    h$ ^= (content == null) ? 0 : content.hashCode();
    h$ *= 1000003;
    h$ ^= contentType.hashCode();
    h$ *= 1000003;
    h$ ^= (context == null) ? 0 : context.hashCode();
    h$ *= 1000003;
    h$ ^= (parent == null) ? 0 : parent.hashCode();
    h$ *= 1000003;
    h$ ^= (idsMap == null) ? 0 : idsMap.hashCode();
    h$ *= 1000003;
    h$ ^= numberOfContentCorrect;
    h$ *= 1000003;
    h$ ^= numberOfContentIncorrect;
    h$ *= 1000003;
    h$ ^= numberOfContentTotal;
    h$ *= 1000003;
    h$ ^= numberOfExercicesFullyCorrect;
    return h$;
  }

}
