/*
 * Parcelable form of a date form answer. The Date is written with writeValue and restored by the
 * private Parcel constructor, which CREATOR calls.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

final class AutoValue_FormFieldValueDate extends $AutoValue_FormFieldValueDate {
    /**
     * This class loader is handed to readValue so the Parcel can resolve the stored Date class.
     */
    private static final ClassLoader CL = AutoValue_FormFieldValueDate.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_FormFieldValueDate> CREATOR = new Parcelable.Creator<AutoValue_FormFieldValueDate>() {
        @Override
        public AutoValue_FormFieldValueDate createFromParcel(Parcel in) {
            return new AutoValue_FormFieldValueDate(in);
        }

        @Override
        public AutoValue_FormFieldValueDate[] newArray(int size) {
            return new AutoValue_FormFieldValueDate[size];
        }
    };

    public AutoValue_FormFieldValueDate(Date value) {
        super(value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Date is Serializable, so writeValue serializes it. The reader gets a new Date with the
        // same time, not the writer's instance.
        parcel.writeValue(value());
    }

    private AutoValue_FormFieldValueDate(Parcel in) {
        this(
            (Date) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
