/*
 * Immutable holder for an optional Boolean form answer, where null means no answer. Equality and
 * hashing treat two nulls as equal.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import androidx.annotation.Nullable;

abstract class $AutoValue_FormFieldValueBoolean extends FormFieldValueBoolean {

  private final Boolean value;

  $AutoValue_FormFieldValueBoolean(
      @Nullable Boolean value) {
    this.value = value;
  }

  @Nullable
  @Override
  public Boolean value() {
    return value;
  }

  @Override
  public String toString() {
    return "FormFieldValueBoolean{"
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormFieldValueBoolean) {
      FormFieldValueBoolean that = (FormFieldValueBoolean) o;
      // Two absent values are equal, and a set value is compared with Boolean.equals, so TRUE
      // never equals null.
      return (this.value == null ? that.value() == null : this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null value adds 0, so an empty field hashes to 1 * 1000003 = 1000003.
    h$ ^= (value == null) ? 0 : value.hashCode();
    return h$;
  }

}
