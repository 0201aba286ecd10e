/*
 * The concrete immutable Favorite. The constructor allows a null id but throws
 * NullPointerException, naming the field, for a null contextId or contentType. equals and hashCode
 * both use the same three fields, so equal objects always hash alike. Both go through the public
 * accessors of the other object.
 */
package com.jaldevan.balthazar.android.core.model.content.favorite;

import androidx.annotation.Nullable;

final class AutoValue_Favorite extends Favorite {

  private final String id;

  private final String contextId;

  private final String contentType;

  AutoValue_Favorite(
      @Nullable String id,
      String contextId,
      String contentType) {
    // id is assigned before the null checks, but a throw discards the half-built object. The
    // checks run contextId first, so when both are null the message is "Null contextId".
    this.id = id;
    if (contextId == null) {
      throw new NullPointerException("Null contextId");
    }
    this.contextId = contextId;
    if (contentType == null) {
      throw new NullPointerException("Null contentType");
    }
    this.contentType = contentType;
  }

  @Override
  @Nullable
  public String id() {
    return id;
  }

  @Override
  public String contextId() {
    return contextId;
  }

  @Override
  public String contentType() {
    return contentType;
  }

  @Override
  public String toString() {
    return "Favorite{"
        + "id=" + id + ", "
        + "contextId=" + contextId + ", "
        + "contentType=" + contentType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract Favorite rather than this class, so any other Favorite
    // subclass with the same three values compares equal.
    if (o instanceof Favorite) {
      Favorite that = (Favorite) o;
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
           && (this.contextId.equals(that.contextId()))
           && (this.contentType.equals(that.contentType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in the order id, contextId, contentType it multiplies by
    // 1000003 and XORs in the field's hash. A null id contributes 0, matching equals, which treats
    // two null ids as equal.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= contextId.hashCode();
    h *= 1000003;
    h ^= contentType.hashCode();
    return h;
  }

}
