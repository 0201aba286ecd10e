/*
 * Pairs a required Media with an optional File as an immutable value, with string form, equality
 * and hashing over both fields. A null media is rejected at construction, while a null mediaFile
 * is kept as is.
 */
package com.jaldevan.balthazar.android.core.model.content.media;

import androidx.annotation.Nullable;

import java.io.File;

abstract class $AutoValue_MediaWithFile extends MediaWithFile {

  private final Media media;
  private final File mediaFile;

  $AutoValue_MediaWithFile(
      Media media,
      @Nullable File mediaFile) {
    if (media == null) {
      throw new NullPointerException("Null media");
    }
    this.media = media;
    this.mediaFile = mediaFile;
  }

  @Override
  public Media media() {
    return media;
  }

  @Nullable
  @Override
  public File mediaFile() {
    return mediaFile;
  }

  @Override
  public String toString() {
    return "MediaWithFile{"
        + "media=" + media + ", "
        + "mediaFile=" + mediaFile
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MediaWithFile) {
      MediaWithFile that = (MediaWithFile) o;
      return (this.media.equals(that.media()))
           && ((this.mediaFile == null) ? (that.mediaFile() == null) : this.mediaFile.equals(that.mediaFile()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The same mixing as for Media: start at 1, multiply by 1000003 and XOR the media hash, then
    // repeat for the file, using 0 when the file is null.
    int h = 1;
    h *= 1000003;
    h ^= this.media.hashCode();
    h *= 1000003;
    h ^= (this.mediaFile == null) ? 0 : this.mediaFile.hashCode();
    return h;
  }

}
