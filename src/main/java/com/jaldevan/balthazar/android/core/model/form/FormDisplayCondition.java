/*
 * Tree node for a display rule, with two shapes set by the two create methods. A group holds an
 * operator and child conditions. A leaf holds an operator, a criteria name and the accepted
 * values. Children are also FormDisplayCondition, so groups can nest.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
abstract public class FormDisplayCondition implements Parcelable {
    public abstract ConditionOperator operator();
    @Nullable public abstract List<FormDisplayCondition> conditions();
    @Nullable public abstract String criteriaName();
    @Nullable public abstract List<String> conditionValues();

    public static FormDisplayCondition create(ConditionOperator operator, List<FormDisplayCondition> conditions) {
        return new AutoValue_FormDisplayCondition(operator, conditions, null, null);
    }

    public static FormDisplayCondition create(ConditionOperator operator, String criteriaName, List<String> conditionValues) {
        return new AutoValue_FormDisplayCondition(operator, null, criteriaName, conditionValues);
    }
}
