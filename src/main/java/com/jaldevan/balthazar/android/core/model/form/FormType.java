/*
 * Kinds of form that a FormToSynchronize may be tagged with.
 */
package com.jaldevan.balthazar.android.core.model.form;

public enum FormType {

    LEAD_SPONSOR,
    LEAD_SPONSOR_APPOINTMENTS,
    PROFILING
}
