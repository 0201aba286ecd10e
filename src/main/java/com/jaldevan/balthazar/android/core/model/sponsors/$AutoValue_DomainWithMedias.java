/*
 * Abstract base that pairs a required Domain with an optional image media, so instances come from
 * a subclass. Equality and hashing cover both fields, and a missing image counts as equal only to
 * another missing image.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import androidx.annotation.Nullable;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

abstract class $AutoValue_DomainWithMedias extends DomainWithMedias {

  private final Domain domain;

  private final MediaWithFile imageMedia;

  $AutoValue_DomainWithMedias(
      Domain domain,
      @Nullable MediaWithFile imageMedia) {
    // The domain must be present; a missing image is allowed and simply stays null.
    if (domain == null) {
      throw new NullPointerException("Null domain");
    }
    this.domain = domain;
    this.imageMedia = imageMedia;
  }

  @Override
  public Domain domain() {
    return domain;
  }

  @Nullable
  @Override
  public MediaWithFile imageMedia() {
    return imageMedia;
  }

  @Override
  public String toString() {
    return "DomainWithMedias{"
        + "domain=" + domain + ", "
        + "imageMedia=" + imageMedia
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DomainWithMedias) {
      DomainWithMedias that = (DomainWithMedias) o;
      // The domain comparison uses the domain's own equals, and imageMedia is compared null-safely
      // with MediaWithFile's equals.
      return this.domain.equals(that.domain())
          && (this.imageMedia == null ? that.imageMedia() == null : this.imageMedia.equals(that.imageMedia()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= domain.hashCode();
    h$ *= 1000003;
    // A null imageMedia adds 0 after the domain's hash has been multiplied in.
    h$ ^= (imageMedia == null) ? 0 : imageMedia.hashCode();
    return h$;
  }

}
