/*
 * Immutable holder for an optional Date form answer, where null means no date. Equality and
 * hashing treat two nulls as equal.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import androidx.annotation.Nullable;
import java.util.Date;

abstract class $AutoValue_FormFieldValueDate extends FormFieldValueDate {

  private final Date value;

  $AutoValue_FormFieldValueDate(
      @Nullable Date value) {
    this.value = value;
  }

  @Nullable
  @Override
  public Date value() {
    return value;
  }

  @Override
  public String toString() {
    return "FormFieldValueDate{"
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormFieldValueDate) {
      FormFieldValueDate that = (FormFieldValueDate) o;
      // Date.equals compares millisecond times, so two different Date objects for the same instant
      // are equal.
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
