/*
 * Abstract base that stores a Domain whose id is required and whose name, icon and image may be
 * null, so instances come from a subclass. It supplies the accessors plus equality, hashing and
 * text built from the four fields in declaration order, with id compared directly and the other
 * three compared null-safely.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import androidx.annotation.Nullable;

abstract class $AutoValue_Domain extends Domain {

  private final String id;

  private final String name;

  private final String icon;

  private final String image;

  $AutoValue_Domain(
      String id,
      @Nullable String name,
      @Nullable String icon,
      @Nullable String image) {
    // Only id is checked; a Domain with just an id and no name, icon or image is valid.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.name = name;
    this.icon = icon;
    this.image = image;
  }

  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public String icon() {
    return icon;
  }

  @Nullable
  @Override
  public String image() {
    return image;
  }

  @Override
  public String toString() {
    return "Domain{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "icon=" + icon + ", "
        + "image=" + image
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Domain) {
      Domain that = (Domain) o;
      // id is compared with plain equals because it cannot be null, and the three optional fields
      // match when both sides are null or when they are equal.
      return this.id.equals(that.id())
          && (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && (this.icon == null ? that.icon() == null : this.icon.equals(that.icon()))
          && (this.image == null ? that.image() == null : this.image.equals(that.image()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each field is folded in as h = (h * 1000003) XOR hash, with 0 for a null
    // name, icon or image.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (icon == null) ? 0 : icon.hashCode();
    h$ *= 1000003;
    h$ ^= (image == null) ? 0 : image.hashCode();
    return h$;
  }

}
