/*
 * Immutable holder for an optional String form answer, where null means no answer. Equality and
 * hashing treat two nulls as equal.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import androidx.annotation.Nullable;

abstract class $AutoValue_FormFieldValueString extends FormFieldValueString {

  private final String value;

  $AutoValue_FormFieldValueString(
      @Nullable String value) {
    this.value = value;
  }

  @Nullable
  @Override
  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return "FormFieldValueString{"
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormFieldValueString) {
      FormFieldValueString that = (FormFieldValueString) o;
      // An empty string "" is a set value, so it is not equal to a null value.
      return (this.value == null ? that.value() == null : this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (value == null) ? 0 : value.hashCode();
    // A null value adds 0, so an empty field hashes to 1000003.
    return h$;
  }

}
