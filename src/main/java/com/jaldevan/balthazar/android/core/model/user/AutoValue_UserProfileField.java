/*
 * Immutable implementation of UserProfileField: a required name, an optional title, and untyped
 * value and valueId objects, with equals, hashCode and toString computed from all four.
 */
package com.jaldevan.balthazar.android.core.model.user;

import androidx.annotation.Nullable;

final class AutoValue_UserProfileField extends UserProfileField {

  private final String name;

  private final String title;

  /**
   * Declared as Object, so any type can be held; equality, hashing and printing depend on that
   * object's own equals, hashCode and toString.
   */
  private final Object value;

  private final Object valueId;

  AutoValue_UserProfileField(
      String name,
      @Nullable String title,
      @Nullable Object value,
      @Nullable Object valueId) {
    // Only name is required; title, value and valueId may each be null.
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.title = title;
    this.value = value;
    this.valueId = valueId;
  }

  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public String title() {
    return title;
  }

  @Nullable
  @Override
  public Object value() {
    return value;
  }

  @Nullable
  @Override
  public Object valueId() {
    return valueId;
  }

  @Override
  public String toString() {
    return "UserProfileField{"
        + "name=" + name + ", "
        + "title=" + title + ", "
        + "value=" + value + ", "
        + "valueId=" + valueId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserProfileField) {
      UserProfileField that = (UserProfileField) o;
      // name needs no null check because the constructor guarantees it. Because value uses the
      // held object's equals, an Integer 1 and a Long 1 make two fields unequal.
      return this.name.equals(that.name())
          && (this.title == null ? that.title() == null : this.title.equals(that.title()))
          && (this.value == null ? that.value() == null : this.value.equals(that.value()))
          && (this.valueId == null ? that.valueId() == null : this.valueId.equals(that.valueId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR scheme as the other value classes, with 0 taking the place
    // of each null property.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : title.hashCode();
    h$ *= 1000003;
    h$ ^= (value == null) ? 0 : value.hashCode();
    h$ *= 1000003;
    h$ ^= (valueId == null) ? 0 : valueId.hashCode();
    return h$;
  }

}
