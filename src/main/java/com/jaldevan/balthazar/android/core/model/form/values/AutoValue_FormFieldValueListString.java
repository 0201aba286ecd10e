/*
 * Parcelable form of a list-of-strings form answer. The whole list goes through writeValue, and
 * the private Parcel constructor rebuilds it when CREATOR is called.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_FormFieldValueListString extends $AutoValue_FormFieldValueListString {
    /**
     * This class loader is handed to readValue so the list's elements can be resolved on read.
     */
    private static final ClassLoader CL = AutoValue_FormFieldValueListString.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_FormFieldValueListString> CREATOR = new Parcelable.Creator<AutoValue_FormFieldValueListString>() {
        @Override
        public AutoValue_FormFieldValueListString createFromParcel(Parcel in) {
            return new AutoValue_FormFieldValueListString(in);
        }

        @Override
        public AutoValue_FormFieldValueListString[] newArray(int size) {
            return new AutoValue_FormFieldValueListString[size];
        }
    };

    public AutoValue_FormFieldValueListString(List<String> value) {
        super(value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue writes the list element by element. The object that comes back is a new list,
        // so changes to it never reach the writer's instance.
        parcel.writeValue(value());
    }

    /**
     * The cast cannot be checked at runtime; it relies on the list having been written with String
     * elements only.
     */
    @SuppressWarnings("unchecked")
    private AutoValue_FormFieldValueListString(Parcel in) {
        this(
            (List<String>) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
