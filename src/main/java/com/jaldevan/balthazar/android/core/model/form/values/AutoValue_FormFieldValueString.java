/*
 * Parcelable form of a text form answer. The single String is written with writeValue and restored
 * by the private Parcel constructor, which CREATOR calls.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_FormFieldValueString extends $AutoValue_FormFieldValueString {
    /**
     * This class loader is handed to readValue; a String needs no custom class, but the call takes
     * one.
     */
    private static final ClassLoader CL = AutoValue_FormFieldValueString.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_FormFieldValueString> CREATOR = new Parcelable.Creator<AutoValue_FormFieldValueString>() {
        @Override
        public AutoValue_FormFieldValueString createFromParcel(Parcel in) {
            return new AutoValue_FormFieldValueString(in);
        }

        @Override
        public AutoValue_FormFieldValueString[] newArray(int size) {
            return new AutoValue_FormFieldValueString[size];
        }
    };

    public AutoValue_FormFieldValueString(java.lang.String value) {
        super(value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The type tag written before the text lets a null String come back as null.
        parcel.writeValue(value());
    }

    private AutoValue_FormFieldValueString(Parcel in) {
        this(
            (java.lang.String) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
