/*
 * Contract for a typed form answer that value() returns and that can be parcelled or serialized.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import android.os.Parcelable;

import java.io.Serializable;

public interface FormFieldValue<T> extends Parcelable, Serializable {

    T value();
}
