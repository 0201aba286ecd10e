/*
 * Lets a field option travel inside an Android Parcel. Title, value, icon media, display condition
 * and the optional sub-field are written in order, and CREATOR rebuilds the option by reading them
 * back in that same order.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;

final class AutoValue_FormFieldOption extends $AutoValue_FormFieldOption {

  public AutoValue_FormFieldOption(
      String title,
      String value,
      ContentChild iconMedia,
      FormDisplayCondition displayCondition,
      @Nullable FormSubField subField) {
    super(title, value, iconMedia, displayCondition, subField);
  }

  public static final Parcelable.Creator<AutoValue_FormFieldOption> CREATOR
      = new Parcelable.Creator<AutoValue_FormFieldOption>() {
    @Override
    public AutoValue_FormFieldOption createFromParcel(Parcel in) {
      return new AutoValue_FormFieldOption(in);
    }

    @Override
    public AutoValue_FormFieldOption[] newArray(int size) {
      return new AutoValue_FormFieldOption[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Five values; the Parcel constructor reads them in this same sequence, so both sides must
    // change together.
    dest.writeValue(this.title());
    dest.writeValue(this.value());
    dest.writeValue(this.iconMedia());
    dest.writeValue(this.displayCondition());
    // A null sub-field is written as null and read back as null, which keeps the option without a
    // sub-field after the round trip.
    dest.writeValue(this.subField());
  }

  /**
   * Lets readValue resolve the nested icon media, display condition and sub-field with this
   * class's loader.
   */
  private static final ClassLoader CL = AutoValue_FormFieldOption.class.getClassLoader();

  private AutoValue_FormFieldOption(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (ContentChild) in.readValue(CL),
        (FormDisplayCondition) in.readValue(CL),
        (FormSubField) in.readValue(CL));
  }

}
