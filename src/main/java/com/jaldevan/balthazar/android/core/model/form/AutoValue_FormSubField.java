/*
 * Lets a sub-field travel inside an Android Parcel. Title, options and validation rules are
 * written in order, and CREATOR rebuilds the sub-field by reading them back in the same sequence.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_FormSubField extends $AutoValue_FormSubField {

  public AutoValue_FormSubField(
      @Nullable String title,
      List<FormSubFieldOption> options,
      List<FormFieldValidation> validation) {
    super(title, options, validation);
  }

  public static final Parcelable.Creator<AutoValue_FormSubField> CREATOR
      = new Parcelable.Creator<AutoValue_FormSubField>() {
    @Override
    public AutoValue_FormSubField createFromParcel(Parcel in) {
      return new AutoValue_FormSubField(in);
    }

    @Override
    public AutoValue_FormSubField[] newArray(int size) {
      return new AutoValue_FormSubField[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.title());
    // Options and validation rules are lists of Parcelable values, so each element is written
    // through its own Parcel support.
    dest.writeValue(this.options());
    dest.writeValue(this.validation());
  }

  private static final ClassLoader CL = AutoValue_FormSubField.class.getClassLoader();

  /**
   * The superclass still rejects null lists, so a Parcel holding null in either list slot fails
   * with a NullPointerException when it is read back.
   */
  private AutoValue_FormSubField(Parcel in) {
    this(
        (String) in.readValue(CL),
        (List<FormSubFieldOption>) in.readValue(CL),
        (List<FormFieldValidation>) in.readValue(CL));
  }

}
