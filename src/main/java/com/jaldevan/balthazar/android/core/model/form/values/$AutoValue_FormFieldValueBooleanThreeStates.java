/*
 * Immutable holder for an optional BooleanThreeState form answer, where null is a case of its own
 * besides the states BooleanThreeState defines. Equality and hashing treat two nulls as equal.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import androidx.annotation.Nullable;

abstract class $AutoValue_FormFieldValueBooleanThreeStates extends FormFieldValueBooleanThreeStates {

  private final BooleanThreeState value;

  $AutoValue_FormFieldValueBooleanThreeStates(
      @Nullable BooleanThreeState value) {
    this.value = value;
  }

  @Nullable
  @Override
  public BooleanThreeState value() {
    return value;
  }

  @Override
  public String toString() {
    return "FormFieldValueBooleanThreeStates{"
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormFieldValueBooleanThreeStates) {
      FormFieldValueBooleanThreeStates that = (FormFieldValueBooleanThreeStates) o;
      // Comparison is null-safe: two nulls are equal, and otherwise BooleanThreeState's equals
      // decides.
      return (this.value == null ? that.value() == null : this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null value adds 0, so an empty field hashes to 1000003.
    h$ ^= (value == null) ? 0 : value.hashCode();
    return h$;
  }

}
