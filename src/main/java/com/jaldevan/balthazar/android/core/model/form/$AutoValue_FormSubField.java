/*
 * Holds a sub-field as an immutable value: an optional title plus a list of options and a list of
 * validation rules. Equality and hashing compare all three values, and a subclass adds Parcel
 * support on top of this constructor.
 */
package com.jaldevan.balthazar.android.core.model.form;

import androidx.annotation.Nullable;

import java.util.List;

abstract class $AutoValue_FormSubField extends FormSubField {

  private final String title;

  private final List<FormSubFieldOption> options;

  private final List<FormFieldValidation> validation;

  $AutoValue_FormSubField(
      @Nullable String title,
      List<FormSubFieldOption> options,
      List<FormFieldValidation> validation) {
    this.title = title;
    // Both lists are required and are checked in declaration order, so with both null the error
    // names options; only title may be null.
    if (options == null) {
      throw new NullPointerException("Null options");
    }
    this.options = options;
    if (validation == null) {
      throw new NullPointerException("Null validation");
    }
    this.validation = validation;
  }

  @Nullable
  @Override
  public String title() {
    return title;
  }

  @Override
  public List<FormSubFieldOption> options() {
    return options;
  }

  @Override
  public List<FormFieldValidation> validation() {
    return validation;
  }

  @Override
  public String toString() {
    return "FormSubField{"
        + "title=" + title + ", "
        + "options=" + options + ", "
        + "validation=" + validation
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormSubField) {
      FormSubField that = (FormSubField) o;
      // Title is compared null-safely, while the lists use List.equals, so matching needs the same
      // elements in the same order.
      return ((this.title == null) ? (that.title() == null) : this.title.equals(that.title()))
           && this.options.equals(that.options())
           && this.validation.equals(that.validation());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each step multiplies by 1000003 and then XORs in the next field's hash; with a null title
    // the first step leaves h$ at 1000003.
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : title.hashCode();
    h$ *= 1000003;
    h$ ^= options.hashCode();
    h$ *= 1000003;
    h$ ^= validation.hashCode();
    return h$;
  }

}
