/*
 * Immutable holder for an optional list of strings as a form answer, where null means no answer.
 * Equality and hashing treat two nulls as equal.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import androidx.annotation.Nullable;
import java.util.List;

abstract class $AutoValue_FormFieldValueListString extends FormFieldValueListString {

  private final List<String> value;

  $AutoValue_FormFieldValueListString(
      @Nullable List<String> value) {
    this.value = value;
  }

  @Nullable
  @Override
  public List<String> value() {
    return value;
  }

  @Override
  public String toString() {
    return "FormFieldValueListString{"
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormFieldValueListString) {
      FormFieldValueListString that = (FormFieldValueListString) o;
      // Lists are compared element by element in order, so [a, b] differs from [b, a], and an
      // empty list is not equal to null.
      return (this.value == null ? that.value() == null : this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null list adds 0, while an empty list adds its own hash of 1, giving 1000002 instead of
    // 1000003.
    h$ ^= (value == null) ? 0 : value.hashCode();
    return h$;
  }

}
