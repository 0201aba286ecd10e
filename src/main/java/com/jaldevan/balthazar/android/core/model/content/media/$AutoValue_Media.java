/*
 * Holds the nine fields of a Media as an immutable value and supplies the accessors, string form,
 * equality and hashing that Media leaves abstract. The constructor rejects a null id or typeName
 * and stores every other argument as given, so each of the other reference fields may be null.
 * Equality and hash code cover all nine fields. The other side is read through Media's accessors,
 * so any Media implementation can be compared, not only this one.
 */
package com.jaldevan.balthazar.android.core.model.content.media;

import androidx.annotation.Nullable;

abstract class $AutoValue_Media extends Media {

  private final String id;
  private final MediaType typeName;
  private final String url;
  private final String urlCompressed;
  private final String urlCompressedFallback;
  private final String mimeType;
  private final boolean forceSync;
  private final boolean onDemand;
  private final MediaGroup mediaGroup;

  $AutoValue_Media(
      String id,
      MediaType typeName,
      @Nullable String url,
      @Nullable String urlCompressed,
      @Nullable String urlCompressedFallback,
      @Nullable String mimeType,
      boolean forceSync,
      boolean onDemand,
      @Nullable MediaGroup mediaGroup) {
    // id and typeName are required. Failing here means equals and hashCode can dereference them
    // without null checks.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (typeName == null) {
      throw new NullPointerException("Null typeName");
    }
    this.typeName = typeName;
    // The optional fields are stored unchecked, so null is a legal value for each of them.
    this.url = url;
    this.urlCompressed = urlCompressed;
    this.urlCompressedFallback = urlCompressedFallback;
    this.mimeType = mimeType;
    this.forceSync = forceSync;
    this.onDemand = onDemand;
    this.mediaGroup = mediaGroup;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public MediaType typeName() {
    return typeName;
  }

  @Nullable
  @Override
  public String url() {
    return url;
  }

  @Nullable
  @Override
  public String urlCompressed() {
    return urlCompressed;
  }

  @Nullable
  @Override
  public String urlCompressedFallback() {
    return urlCompressedFallback;
  }

  @Nullable
  @Override
  public String mimeType() {
    return mimeType;
  }

  @Override
  public boolean forceSync() {
    return forceSync;
  }

  @Override
  public boolean onDemand() {
    return onDemand;
  }

  @Nullable
  @Override
  public MediaGroup mediaGroup() {
    return mediaGroup;
  }

  @Override
  public String toString() {
    return "Media{"
        + "id=" + id + ", "
        + "typeName=" + typeName + ", "
        + "url=" + url + ", "
        + "urlCompressed=" + urlCompressed + ", "
        + "urlCompressedFallback=" + urlCompressedFallback + ", "
        + "mimeType=" + mimeType + ", "
        + "forceSync=" + forceSync + ", "
        + "onDemand=" + onDemand + ", "
        + "mediaGroup=" + mediaGroup
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Media) {
      Media that = (Media) o;
      // Two nullable fields match when both are null or both are equal by equals, and the booleans
      // match by value. Going through the accessors rather than fields lets any Media subclass
      // take part.
      return (this.id.equals(that.id()))
           && (this.typeName.equals(that.typeName()))
           && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()))
           && ((this.urlCompressed == null) ? (that.urlCompressed() == null) : this.urlCompressed.equals(that.urlCompressed()))
           && ((this.urlCompressedFallback == null) ? (that.urlCompressedFallback() == null) : this.urlCompressedFallback.equals(that.urlCompressedFallback()))
           && ((this.mimeType == null) ? (that.mimeType() == null) : this.mimeType.equals(that.mimeType()))
           && (this.forceSync == that.forceSync())
           && (this.onDemand == that.onDemand())
           && ((this.mediaGroup == null) ? (that.mediaGroup() == null) : this.mediaGroup.equals(that.mediaGroup()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in turn by multiplying by 1000003 and XOR-ing the field's hash, so field
    // order matters. A null contributes 0, and a boolean contributes 1231 for true or 1237 for
    // false. Objects that equals treats as equal therefore hash alike, as the equals contract
    // requires.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.typeName.hashCode();
    h *= 1000003;
    h ^= (this.url == null) ? 0 : this.url.hashCode();
    h *= 1000003;
    h ^= (this.urlCompressed == null) ? 0 : this.urlCompressed.hashCode();
    h *= 1000003;
    h ^= (this.urlCompressedFallback == null) ? 0 : this.urlCompressedFallback.hashCode();
    h *= 1000003;
    h ^= (this.mimeType == null) ? 0 : this.mimeType.hashCode();
    h *= 1000003;
    h ^= this.forceSync ? 1231 : 1237;
    h *= 1000003;
    h ^= this.onDemand ? 1231 : 1237;
    h *= 1000003;
    h ^= (this.mediaGroup == null) ? 0 : this.mediaGroup.hashCode();
    return h;
  }

}
