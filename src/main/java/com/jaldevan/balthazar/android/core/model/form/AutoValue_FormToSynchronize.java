/*
 * Immutable implementation of FormToSynchronize: the constructor checks and stores four values,
 * the accessors return them unchanged, and toString, equals and hashCode are all built from the
 * same four fields. formId and formValues must be non-null, while formType and createdAt may be
 * null. The map is kept by reference, not copied, so later changes made through the caller's map
 * show up here and change equals and hashCode.
 */
package com.jaldevan.balthazar.android.core.model.form;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Map;

final class AutoValue_FormToSynchronize extends FormToSynchronize {

  private final String formId;
  private final FormType formType;
  private final Map<String, Object> formValues;
  private final Date createdAt;

  AutoValue_FormToSynchronize(
      String formId,
      @Nullable FormType formType,
      Map<String, Object> formValues,
      @Nullable Date createdAt) {
    // A null formId fails here with NullPointerException, which lets equals and hashCode call its
    // methods without a null check.
    if (formId == null) {
      throw new NullPointerException("Null formId");
    }
    this.formId = formId;
    this.formType = formType;
    if (formValues == null) {
      throw new NullPointerException("Null formValues");
    }
    this.formValues = formValues;
    this.createdAt = createdAt;
  }

  @Override
  public String formId() {
    return formId;
  }

  @Nullable
  @Override
  public FormType formType() {
    return formType;
  }

  @Override
  public Map<String, Object> formValues() {
    return formValues;
  }

  @Nullable
  @Override
  public Date createdAt() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "FormToSynchronize{"
        + "formId=" + formId + ", "
        + "formType=" + formType + ", "
        + "formValues=" + formValues + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any FormToSynchronize through its accessors, not only this class; a null
    // formType or createdAt matches only a null on the other side.
    if (o instanceof FormToSynchronize) {
      FormToSynchronize that = (FormToSynchronize) o;
      return (this.formId.equals(that.formId()))
           && ((this.formType == null) ? (that.formType() == null) : this.formType.equals(that.formType()))
           && (this.formValues.equals(that.formValues()))
           && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in turn: multiply by 1000003, then XOR in the field's hash, with null
    // adding 0. After the first multiply h is 1000003, and then formId's hash is mixed in. Objects
    // that are equal under equals get the same result.
    int h = 1;
    h *= 1000003;
    h ^= this.formId.hashCode();
    h *= 1000003;
    h ^= (formType == null) ? 0 : this.formType.hashCode();
    h *= 1000003;
    h ^= this.formValues.hashCode();
    h *= 1000003;
    h ^= (createdAt == null) ? 0 : this.createdAt.hashCode();
    return h;
  }

}
