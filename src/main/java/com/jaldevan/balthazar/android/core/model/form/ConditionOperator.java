/*
 * Operator stored on each FormDisplayCondition node, either AND or OR.
 */
package com.jaldevan.balthazar.android.core.model.form;

public enum ConditionOperator {
    AND,
    OR

}
