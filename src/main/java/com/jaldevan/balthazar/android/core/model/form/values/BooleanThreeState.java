/*
 * A boolean answer with a third state, UNKNOWN, next to TRUE and FALSE.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

public enum BooleanThreeState {
    TRUE, FALSE, UNKNOWN
}
