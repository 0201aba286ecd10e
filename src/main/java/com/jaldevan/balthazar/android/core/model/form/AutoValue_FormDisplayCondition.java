/*
 * Lets a display condition travel inside an Android Parcel. A condition carries an optional
 * operator, nested conditions, an optional criteria name and a list of values. Because nested
 * conditions are written with writeValue, each calls its own writeToParcel, so a tree of
 * conditions is written depth-first and rebuilt by the matching reads.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_FormDisplayCondition extends $AutoValue_FormDisplayCondition {

  public AutoValue_FormDisplayCondition(
      @Nullable ConditionOperator operator,
      List<FormDisplayCondition> conditions,
      @Nullable String criteriaName,
      List<String> conditionValues) {
    super(operator, conditions, criteriaName, conditionValues);
  }

  public static final Parcelable.Creator<AutoValue_FormDisplayCondition> CREATOR
      = new Parcelable.Creator<AutoValue_FormDisplayCondition>() {
    @Override
    public AutoValue_FormDisplayCondition createFromParcel(Parcel in) {
      return new AutoValue_FormDisplayCondition(in);
    }

    @Override
    public AutoValue_FormDisplayCondition[] newArray(int size) {
      return new AutoValue_FormDisplayCondition[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Four values in this order; the Parcel constructor must read operator, conditions,
    // criteriaName and conditionValues in exactly this sequence.
    dest.writeValue(this.operator());
    dest.writeValue(this.conditions());
    dest.writeValue(this.criteriaName());
    dest.writeValue(this.conditionValues());
  }

  private static final ClassLoader CL = AutoValue_FormDisplayCondition.class.getClassLoader();

  /**
   * A null operator or criteria name written as null reads back as null, so the nullable slots
   * keep their values across the round trip.
   */
  private AutoValue_FormDisplayCondition(Parcel in) {
    this(
        (ConditionOperator) in.readValue(CL),
        (List<FormDisplayCondition>) in.readValue(CL),
        (String) in.readValue(CL),
        (List<String>) in.readValue(CL));
  }

}
