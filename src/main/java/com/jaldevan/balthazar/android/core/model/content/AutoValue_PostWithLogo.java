/*
 * Immutable value that pairs a required Post with an optional MediaWithFile logo. The constructor
 * throws NullPointerException for a null post but stores a null logo as is. equals, hashCode and
 * toString all accept a null logo: it hashes to 0 and is equal only to another null logo.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

final class AutoValue_PostWithLogo extends PostWithLogo {

  private final Post post;
  private final MediaWithFile logo;

  AutoValue_PostWithLogo(
      Post post,
      @Nullable MediaWithFile logo) {
    if (post == null) {
      throw new NullPointerException("Null post");
    }
    this.post = post;
    this.logo = logo;
  }

  @Override
  public Post post() {
    return post;
  }

  @Nullable
  @Override
  public MediaWithFile logo() {
    return logo;
  }

  @Override
  public String toString() {
    return "PostWithLogo{"
        + "post=" + post + ", "
        + "logo=" + logo
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PostWithLogo) {
      PostWithLogo that = (PostWithLogo) o;
      return this.post.equals(that.post())
           && (this.logo == null ? that.logo() == null : this.logo.equals(that.logo()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= post.hashCode();
    h$ *= 1000003;
    h$ ^= (logo == null) ? 0 : logo.hashCode();
    return h$;
  }

}
