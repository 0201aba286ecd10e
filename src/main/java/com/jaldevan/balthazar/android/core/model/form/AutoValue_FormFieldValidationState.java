/*
 * Records the result of validating one form field: the field itself, whether it passed and an
 * error message. The value is immutable, and two states are equal when all three parts are equal.
 * It has no Parcel support.
 */
package com.jaldevan.balthazar.android.core.model.form;

final class AutoValue_FormFieldValidationState extends FormFieldValidationState {

  private final FormField formField;

  private final boolean isValid;

  private final String errorMessage;

  AutoValue_FormFieldValidationState(
      FormField formField,
      boolean isValid,
      String errorMessage) {
    // Both the field and the message are required, so even a state whose isValid is true must be
    // given some errorMessage string.
    if (formField == null) {
      throw new NullPointerException("Null formField");
    }
    this.formField = formField;
    this.isValid = isValid;
    if (errorMessage == null) {
      throw new NullPointerException("Null errorMessage");
    }
    this.errorMessage = errorMessage;
  }

  @Override
  public FormField formField() {
    return formField;
  }

  @Override
  public boolean isValid() {
    return isValid;
  }

  @Override
  public String errorMessage() {
    return errorMessage;
  }

  @Override
  public String toString() {
    return "FormFieldValidationState{"
        + "formField=" + formField + ", "
        + "isValid=" + isValid + ", "
        + "errorMessage=" + errorMessage
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormFieldValidationState) {
      FormFieldValidationState that = (FormFieldValidationState) o;
      // All three parts take part, so two results for equal fields with different messages are
      // different states.
      return this.formField.equals(that.formField())
           && this.isValid == that.isValid()
           && this.errorMessage.equals(that.errorMessage());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Follows the same multiply-by-1000003-then-XOR scheme as the other values; isValid adds 1231
    // for true and 1237 for false.
    h$ *= 1000003;
    h$ ^= formField.hashCode();
    h$ *= 1000003;
    h$ ^= isValid ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= errorMessage.hashCode();
    return h$;
  }

}
