/*
 * Lets a sub-field option travel inside an Android Parcel as two strings, title then value, and
 * rebuilds the option from them in that same order.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_FormSubFieldOption extends $AutoValue_FormSubFieldOption {

  public AutoValue_FormSubFieldOption(
      String title,
      @Nullable String value) {
    super(title, value);
  }

  public static final Parcelable.Creator<AutoValue_FormSubFieldOption> CREATOR
      = new Parcelable.Creator<AutoValue_FormSubFieldOption>() {
    @Override
    public AutoValue_FormSubFieldOption createFromParcel(Parcel in) {
      return new AutoValue_FormSubFieldOption(in);
    }

    @Override
    public AutoValue_FormSubFieldOption[] newArray(int size) {
      return new AutoValue_FormSubFieldOption[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A null value is written as null and read back as null; title is never null, because the
    // superclass constructor rejects it.
    dest.writeValue(this.title());
    dest.writeValue(this.value());
  }

  private static final ClassLoader CL = AutoValue_FormSubFieldOption.class.getClassLoader();

  /**
   * The title is read first and the value second; swapping them would still pass both String
   * casts, so only the write order keeps them correct.
   */
  private AutoValue_FormSubFieldOption(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

}
