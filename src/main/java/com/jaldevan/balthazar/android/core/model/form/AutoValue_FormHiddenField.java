/*
 * Lets a hidden field travel inside an Android Parcel. Its name, title, value and display
 * condition are written in order, and CREATOR rebuilds it by reading them back in that same order.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_FormHiddenField extends $AutoValue_FormHiddenField {

  public AutoValue_FormHiddenField(
      String name,
      String title,
      String value,
      FormDisplayCondition displayCondition) {
    super(name, title, value, displayCondition);
  }

  public static final Parcelable.Creator<AutoValue_FormHiddenField> CREATOR
      = new Parcelable.Creator<AutoValue_FormHiddenField>() {
    @Override
    public AutoValue_FormHiddenField createFromParcel(Parcel in) {
      return new AutoValue_FormHiddenField(in);
    }

    @Override
    public AutoValue_FormHiddenField[] newArray(int size) {
      return new AutoValue_FormHiddenField[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The display condition is a Parcelable value, so writeValue writes it through its own
    // writeToParcel after the three strings.
    dest.writeValue(this.name());
    dest.writeValue(this.title());
    dest.writeValue(this.value());
    dest.writeValue(this.displayCondition());
  }

  private static final ClassLoader CL = AutoValue_FormHiddenField.class.getClassLoader();

  /**
   * Reads name, title, value and display condition in the order they were written; swapping any
   * two strings would go unnoticed, because all three share the String cast.
   */
  private AutoValue_FormHiddenField(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (FormDisplayCondition) in.readValue(CL));
  }

}
