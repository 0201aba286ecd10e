/*
 * Holds the two properties of a multiple-select answer and rejects null for either one in the
 * constructor. equals, hashCode and toString use exactly value and subFieldValues, so the
 * formFieldFull link on the parent type plays no part in equality or hashing.
 */
package com.jaldevan.balthazar.android.core.model.form.values.select;

import java.util.List;
import java.util.Map;

abstract class $AutoValue_FormFieldValueMultipleSelect extends FormFieldValueMultipleSelect {

    private final List<String> value;
    private final Map<String, List<String>> subFieldValues;

    $AutoValue_FormFieldValueMultipleSelect(
            List<String> value,
            Map<String, List<String>> subFieldValues) {
        // Both nulls are rejected up front, so equals and hashCode below can dereference the
        // fields without checks.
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
    public List<String> value() {
        return value;
    }

    @Override
    public Map<String, List<String>> subFieldValues() {
        return subFieldValues;
    }

    @Override
    public String toString() {
        return "FormFieldValueMultipleSelect{"
                + "value=" + value
                + ", subFieldValues=" + subFieldValues
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The comparison goes through the accessors of any FormFieldValueMultipleSelect, not just
        // this class, so an instance of another subclass with equal properties counts as equal.
        if (o instanceof FormFieldValueMultipleSelect) {
            FormFieldValueMultipleSelect that = (FormFieldValueMultipleSelect) o;
            return (this.value.equals(that.value()))
                    && (this.subFieldValues.equals(that.subFieldValues()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiply then XOR for each property, in order. Example: an empty list (hash 1) and an
        // empty map (hash 0) give 1000003 ^ 1 = 1000002, then 1000002 * 1000003 wraps to
        // -722379962 in int, then ^ 0 leaves -722379962.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= value.hashCode();
        h$ *= 1000003;
        h$ ^= subFieldValues.hashCode();
        return h$;
    }

}
