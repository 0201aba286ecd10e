/*
 * Lets a validation rule travel inside an Android Parcel. The optional pattern, minimum value,
 * error message, max and required flag are written in order and read back in the same order by the
 * Parcel constructor that CREATOR calls.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

final class AutoValue_FormFieldValidation extends $AutoValue_FormFieldValidation {

  public AutoValue_FormFieldValidation(
      @Nullable Pattern control,
      @Nullable Object minimumValue,
      @Nullable String errorMessage,
      int max,
      @Nullable Boolean required) {
    super(control, minimumValue, errorMessage, max, required);
  }

  public static final Parcelable.Creator<AutoValue_FormFieldValidation> CREATOR
      = new Parcelable.Creator<AutoValue_FormFieldValidation>() {
    @Override
    public AutoValue_FormFieldValidation createFromParcel(Parcel in) {
      return new AutoValue_FormFieldValidation(in);
    }

    @Override
    public AutoValue_FormFieldValidation[] newArray(int size) {
      return new AutoValue_FormFieldValidation[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Pattern is written as a Serializable value; minimumValue is an Object, so it must be a
    // type Parcel.writeValue supports, or writing throws a RuntimeException.
    dest.writeValue(this.control());
    dest.writeValue(this.minimumValue());
    dest.writeValue(this.errorMessage());
    // max is boxed here, and the (int) cast in the Parcel constructor unboxes it; required stays a
    // Boolean, so null survives the round trip.
    dest.writeValue(this.max());
    dest.writeValue(this.required());
  }

  /**
   * Lets readValue resolve the serialized pattern and any minimumValue type with this class's
   * loader.
   */
  private static final ClassLoader CL = AutoValue_FormFieldValidation.class.getClassLoader();

  private AutoValue_FormFieldValidation(Parcel in) {
    this(
        (Pattern) in.readValue(CL),
        (Object) in.readValue(CL),
        (String) in.readValue(CL),
        (int) in.readValue(CL),
        (Boolean) in.readValue(CL));
  }

}
