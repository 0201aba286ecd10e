/*
 * Immutable record of a podcast to synchronize, holding an id, a content type and a context id,
 * with value-based equals, hashCode and toString. Content type and context id are required when it
 * is built; only id may be null.
 */
package com.jaldevan.balthazar.android.core.model.content.podcast;

import androidx.annotation.Nullable;

final class AutoValue_PodcastToSynchonize extends PodcastToSynchonize {

  private final String id;
  private final String contentType;
  private final String contextId;

  AutoValue_PodcastToSynchonize(
      @Nullable String id,
      String contentType,
      String contextId) {
    this.id = id;
    // Content type is checked before context id, so when both are null the exception names
    // contentType.
    if (contentType == null) {
      throw new NullPointerException("Null contentType");
    }
    this.contentType = contentType;
    if (contextId == null) {
      throw new NullPointerException("Null contextId");
    }
    this.contextId = contextId;
  }

  @Nullable
  @Override
  public String id() {
    return id;
  }

  @Override
  public String contentType() {
    return contentType;
  }

  @Override
  public String contextId() {
    return contextId;
  }

  @Override
  public String toString() {
    return "PodcastToSynchonize{"
         + "id=" + id + ", "
         + "contentType=" + contentType + ", "
         + "contextId=" + contextId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PodcastToSynchonize) {
      PodcastToSynchonize that = (PodcastToSynchonize) o;
      // Never equal to a Podcast holding the same values, because the instanceof test accepts only
      // PodcastToSynchonize. A null id matches only a null id.
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
           && (this.contentType.equals(that.contentType()))
           && (this.contextId.equals(that.contextId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Content type is hashed before context id, so swapping those two values normally changes the
    // hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= contentType.hashCode();
    h$ *= 1000003;
    h$ ^= contextId.hashCode();
    return h$;
  }

}
