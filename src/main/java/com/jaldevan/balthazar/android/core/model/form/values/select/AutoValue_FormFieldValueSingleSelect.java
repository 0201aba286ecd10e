/*
 * Parcelable form of a single-select answer. writeToParcel writes the chosen option and then its
 * sub-field list, and the private Parcel constructor reads them back in that order when CREATOR
 * calls it.
 */
package com.jaldevan.balthazar.android.core.model.form.values.select;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_FormFieldValueSingleSelect extends $AutoValue_FormFieldValueSingleSelect {
    /**
     * This class loader is handed to both readValue calls so the String and list contents can be
     * resolved.
     */
    private static final ClassLoader CL = AutoValue_FormFieldValueSingleSelect.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_FormFieldValueSingleSelect> CREATOR = new Parcelable.Creator<AutoValue_FormFieldValueSingleSelect>() {
        @Override
        public AutoValue_FormFieldValueSingleSelect createFromParcel(Parcel in) {
            return new AutoValue_FormFieldValueSingleSelect(in);
        }

        @Override
        public AutoValue_FormFieldValueSingleSelect[] newArray(int size) {
            return new AutoValue_FormFieldValueSingleSelect[size];
        }
    };

    public AutoValue_FormFieldValueSingleSelect(
            java.lang.String value,
            List<String> subFieldValues) {
        super(value, subFieldValues);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The option goes first and its list second. The Parcel constructor casts in that same
        // order, so the two sides must change together.
        parcel.writeValue(value());
        parcel.writeValue(subFieldValues());
    }

    @SuppressWarnings("unchecked")
    private AutoValue_FormFieldValueSingleSelect(Parcel in) {
        // A null from either read makes the superclass constructor throw NullPointerException.
        // formFieldFull is not restored from the Parcel.
        this(
            (java.lang.String) in.readValue(CL),
            (List<String>) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
