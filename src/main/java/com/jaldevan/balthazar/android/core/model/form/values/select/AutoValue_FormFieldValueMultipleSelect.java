/*
 * Parcelable form of a multiple-select answer. writeToParcel writes the chosen options and then
 * the map of sub-field values, and the private Parcel constructor reads them back in that order
 * when CREATOR rebuilds the object.
 */
package com.jaldevan.balthazar.android.core.model.form.values.select;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

final class AutoValue_FormFieldValueMultipleSelect extends $AutoValue_FormFieldValueMultipleSelect {
    /**
     * This class loader is handed to both readValue calls so the list and map contents can be
     * resolved.
     */
    private static final ClassLoader CL = AutoValue_FormFieldValueMultipleSelect.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_FormFieldValueMultipleSelect> CREATOR = new Parcelable.Creator<AutoValue_FormFieldValueMultipleSelect>() {
        @Override
        public AutoValue_FormFieldValueMultipleSelect createFromParcel(Parcel in) {
            return new AutoValue_FormFieldValueMultipleSelect(in);
        }

        @Override
        public AutoValue_FormFieldValueMultipleSelect[] newArray(int size) {
            return new AutoValue_FormFieldValueMultipleSelect[size];
        }
    };

    public AutoValue_FormFieldValueMultipleSelect(
            List<String> value,
            Map<String, List<String>> subFieldValues) {
        super(value, subFieldValues);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor. If one side is reordered alone, the map
        // would be cast to List and fail with ClassCastException.
        parcel.writeValue(value());
        parcel.writeValue(subFieldValues());
    }

    @SuppressWarnings("unchecked")
    private AutoValue_FormFieldValueMultipleSelect(Parcel in) {
        // readValue returns new collections. If either read gives null, the superclass constructor
        // throws NullPointerException. formFieldFull is not in the Parcel, so it starts as null.
        this(
            (List<String>) in.readValue(CL),
            (Map<String, List<String>>) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
