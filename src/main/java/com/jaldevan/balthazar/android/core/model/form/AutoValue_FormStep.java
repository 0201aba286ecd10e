/*
 * Lets a form step travel inside an Android Parcel. Name, title, field list and locked flag are
 * written in order, and CREATOR rebuilds the step from those values, so the superclass's non-null
 * check on fieldList applies again.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_FormStep extends $AutoValue_FormStep {

  public AutoValue_FormStep(
      @Nullable String name,
      @Nullable String title,
      List<FormField> fieldList,
      boolean locked) {
    super(name, title, fieldList, locked);
  }

  public static final Parcelable.Creator<AutoValue_FormStep> CREATOR
      = new Parcelable.Creator<AutoValue_FormStep>() {
    @Override
    public AutoValue_FormStep createFromParcel(Parcel in) {
      return new AutoValue_FormStep(in);
    }

    @Override
    public AutoValue_FormStep[] newArray(int size) {
      return new AutoValue_FormStep[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.name());
    dest.writeValue(this.title());
    // Each FormField in the list is written as a Parcelable value, so a step carries all of its
    // fields with it.
    dest.writeValue(this.fieldList());
    dest.writeValue(this.locked());
  }

  private static final ClassLoader CL = AutoValue_FormStep.class.getClassLoader();

  /**
   * A fieldList read back as null would fail the superclass null check; locked comes back as the
   * Boolean that writeToParcel boxed.
   */
  private AutoValue_FormStep(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (List<FormField>) in.readValue(CL),
        (boolean) in.readValue(CL));
  }

}
