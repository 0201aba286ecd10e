/*
 * Immutable podcast value holding an id, a context id and a content type, with equality, hashing
 * and a readable string built from those three fields. The constructor rejects a null context id
 * or content type, so equals and hashCode can call methods on them directly. Only id may be null.
 */
package com.jaldevan.balthazar.android.core.model.content.podcast;

import androidx.annotation.Nullable;

final class AutoValue_Podcast extends Podcast {

  private final String id;
  private final String contextId;
  private final String contentType;

  AutoValue_Podcast(
      @Nullable String id,
      String contextId,
      String contentType) {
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

  @Nullable
  @Override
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
    return "Podcast{"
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
    if (o instanceof Podcast) {
      Podcast that = (Podcast) o;
      // Reads the other object through its accessors, so any Podcast with the same three values is
      // equal. A null id matches only another null id.
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
           && (this.contextId.equals(that.contextId()))
           && (this.contentType.equals(that.contentType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in one field, so field order matters: a null
    // id leaves 1000003 unchanged after the first step, and int overflow wraps silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= contextId.hashCode();
    h$ *= 1000003;
    h$ ^= contentType.hashCode();
    return h$;
  }

}
