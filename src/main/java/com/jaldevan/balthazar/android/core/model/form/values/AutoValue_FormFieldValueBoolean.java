/*
 * Parcelable form of a boolean form answer. writeToParcel puts the single Boolean into a Parcel,
 * and the private Parcel constructor reads it back when CREATOR asks Android to rebuild the
 * object.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_FormFieldValueBoolean extends $AutoValue_FormFieldValueBoolean {
    /**
     * This class loader is handed to readValue so the Parcel can resolve the stored value's class
     * on read.
     */
    private static final ClassLoader CL = AutoValue_FormFieldValueBoolean.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_FormFieldValueBoolean> CREATOR = new Parcelable.Creator<AutoValue_FormFieldValueBoolean>() {
        @Override
        public AutoValue_FormFieldValueBoolean createFromParcel(Parcel in) {
            return new AutoValue_FormFieldValueBoolean(in);
        }

        @Override
        public AutoValue_FormFieldValueBoolean[] newArray(int size) {
            return new AutoValue_FormFieldValueBoolean[size];
        }
    };

    public AutoValue_FormFieldValueBoolean(java.lang.Boolean value) {
        super(value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue writes a type tag before the data, so a null Boolean comes back as null; the
        // Parcel constructor must read in this same order.
        parcel.writeValue(value());
    }

    private AutoValue_FormFieldValueBoolean(Parcel in) {
        this(
            (java.lang.Boolean) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

}
