/*
 * Holds one sub-field option as an immutable pair of a required title and an optional value, with
 * value-based equals, hashCode and toString.
 */
package com.jaldevan.balthazar.android.core.model.form;

import androidx.annotation.Nullable;

abstract class $AutoValue_FormSubFieldOption extends FormSubFieldOption {

  private final String title;

  private final String value;

  $AutoValue_FormSubFieldOption(
      String title,
      @Nullable String value) {
    // Title must be non-null, which lets equals and hashCode call title methods directly without a
    // null check.
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    this.value = value;
  }

  @Override
  public String title() {
    return title;
  }

  @Nullable
  @Override
  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return "FormSubFieldOption{"
        + "title=" + title + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormSubFieldOption) {
      FormSubFieldOption that = (FormSubFieldOption) o;
      // A null value only matches another null value, so an option with a value never equals the
      // same title without one.
      return this.title.equals(that.title())
           && ((this.value == null) ? (that.value() == null) : this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    h$ ^= (value == null) ? 0 : value.hashCode();
    return h$;
  }

}
