/*
 * Holds the two properties of a single-select answer, the chosen option and its sub-field values,
 * and rejects null for either. equals, hashCode and toString use only these two, never the
 * formFieldFull link on the parent type.
 */
package com.jaldevan.balthazar.android.core.model.form.values.select;

import java.util.List;

abstract class $AutoValue_FormFieldValueSingleSelect extends FormFieldValueSingleSelect {

    private final String value;
    private final List<String> subFieldValues;

    $AutoValue_FormFieldValueSingleSelect(
            String value,
            List<String> subFieldValues) {
        // Rejecting null here is what lets subFieldValuesForOption call value().equals without a
        // check.
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
        if (subFieldValues == null) {
            throw new NullPointerException("Null subFieldValues");
        }
        this.subFieldValues = subFieldValues;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public List<String> subFieldValues() {
        return subFieldValues;
    }

    @Override
    public String toString() {
        return "FormFieldValueSingleSelect{"
                + "value=" + value
                + ", subFieldValues=" + subFieldValues
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any FormFieldValueSingleSelect compares through its accessors, so an instance of another
        // subclass with equal properties counts as equal.
        if (o instanceof FormFieldValueSingleSelect) {
            FormFieldValueSingleSelect that = (FormFieldValueSingleSelect) o;
            return (this.value.equals(that.value()))
                    && (this.subFieldValues.equals(that.subFieldValues()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A multiply comes between the two XORs, so the hash depends on which property holds which
        // hash, not just on the pair of hashes. The int overflow wraps silently.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= value.hashCode();
        h$ *= 1000003;
        h$ ^= subFieldValues.hashCode();
        return h$;
    }

}
