/*
 * Holds one form step together with the values entered on it, keyed by field name; the presenter
 * keeps a stack of these, one per visited step. The step is parcelled as a Parcelable and the
 * value map as a Serializable. The map is exposed directly, so callers can change it in place.
 */
package com.jaldevan.balthazar.android.ui.core.forms;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;

import java.util.HashMap;
import java.util.Map;

public class FormStepValues implements Parcelable {

    private final FormStep step;
    /**
     * Declared as a HashMap so that writeSerializable and the cast in the Parcel constructor both
     * work on a Serializable type.
     */
    private HashMap<String, FormFieldValue> formValues = new HashMap<>();

    protected FormStepValues(Parcel in) {
        step = (FormStep) in.readParcelable(FormStep.getFormStepClassLoader());
        // The unchecked cast depends on writeToParcel having written a HashMap.
        formValues = (HashMap<String, FormFieldValue>) in.readSerializable();
    }

    public FormStepValues(FormStep step) {
        this.step = step;
    }

    public void addValue(String key, FormFieldValue fieldValue) {
        this.formValues.put(key, fieldValue);
    }

    /**
     * Merges the given values into the existing ones, overwriting entries with the same key and
     * keeping all others.
     */
    public void addValues(Map<String, FormFieldValue> values) {
        this.formValues.putAll(values);
    }

    public void removeValue(String key) {
        this.formValues.remove(key);
    }

    public void removeValues() {
        this.formValues.clear();
    }

    public FormFieldValue getValue(String key) {
        return this.formValues.get(key);
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this step's values.
     */
    public Map<String, FormFieldValue> getValues() {
        return formValues;
    }

    public FormStep getStep() {
        return this.step;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(step, 0);
        dest.writeSerializable(formValues);
    }

    public static final Creator<FormStepValues> CREATOR = new Creator<FormStepValues>() {
        @Override
        public FormStepValues createFromParcel(Parcel in) {
            return new FormStepValues(in);
        }

        @Override
        public FormStepValues[] newArray(int size) {
            return new FormStepValues[size];
        }
    };
}
