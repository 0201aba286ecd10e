/*
 * Parcelable form of a three-state form answer. The BooleanThreeState is written with writeValue,
 * and the private Parcel constructor reads it back when CREATOR rebuilds the object.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_FormFieldValueBooleanThreeStates extends $AutoValue_FormFieldValueBooleanThreeStates {
    /**
     * This class loader is handed to readValue so the enum's class can be resolved when the Parcel
     * is read.
     */
    private static final ClassLoader CL = AutoValue_FormFieldValueBooleanThreeStates.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_FormFieldValueBooleanThreeStates> CREATOR = new Parcelable.Creator<AutoValue_FormFieldValueBooleanThreeStates>() {
        @Override
        public AutoValue_FormFieldValueBooleanThreeStates createFromParcel(Parcel in) {
            return new AutoValue_FormFieldValueBooleanThreeStates(in);
        }

        @Override
        public AutoValue_FormFieldValueBooleanThreeStates[] newArray(int size) {
            return new AutoValue_FormFieldValueBooleanThreeStates[size];
        }
    };

    public AutoValue_FormFieldValueBooleanThreeStates(BooleanThreeState value) {
        super(value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // An enum is Serializable, so writeValue stores it by constant name. The value read back
        // is therefore the same TRUE, FALSE or UNKNOWN instance, and == comparisons keep working.
        parcel.writeValue(value());
    }

    private AutoValue_FormFieldValueBooleanThreeStates(Parcel in) {
        this(
            (BooleanThreeState) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
