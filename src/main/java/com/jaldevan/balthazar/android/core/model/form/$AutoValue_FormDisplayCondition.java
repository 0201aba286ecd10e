/*
 * Immutable value for a display condition: a required operator plus optional nested conditions, a
 * criteria name and a list of condition values. Because conditions holds more FormDisplayCondition
 * values, equals, hashCode and toString descend through the whole nested tree, comparing each
 * nested list in order.
 */
package com.jaldevan.balthazar.android.core.model.form;

import androidx.annotation.Nullable;

import java.util.List;

abstract class $AutoValue_FormDisplayCondition extends FormDisplayCondition {

  private final ConditionOperator operator;

  private final List<FormDisplayCondition> conditions;

  private final String criteriaName;

  private final List<String> conditionValues;

  /**
   * Only operator is checked for null. The other three may be null and stay null; they are not
   * turned into empty lists.
   */
  $AutoValue_FormDisplayCondition(
      ConditionOperator operator,
      @Nullable List<FormDisplayCondition> conditions,
      @Nullable String criteriaName,
      @Nullable List<String> conditionValues) {
    if (operator == null) {
      throw new NullPointerException("Null operator");
    }
    this.operator = operator;
    this.conditions = conditions;
    this.criteriaName = criteriaName;
    this.conditionValues = conditionValues;
  }

  @Override
  public ConditionOperator operator() {
    return operator;
    }

  @Nullable
  @Override
  public List<FormDisplayCondition> conditions() {
    return conditions;
  }

  @Nullable
  @Override
  public String criteriaName() {
    return criteriaName;
  }

  @Nullable
  @Override
  public List<String> conditionValues() {
    return conditionValues;
  }

  @Override
  public String toString() {
    return "FormDisplayCondition{"
        + "operator=" + operator + ", "
        + "conditions=" + conditions + ", "
        + "criteriaName=" + criteriaName + ", "
        + "conditionValues=" + conditionValues
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormDisplayCondition) {
      FormDisplayCondition that = (FormDisplayCondition) o;
      // A null list and an empty list are not equal here, because a null conditions field matches
      // only a null on the other side.
      return this.operator.equals(that.operator())
          && (this.conditions == null ? that.conditions() == null : this.conditions.equals(that.conditions()))
          && (this.criteriaName == null ? that.criteriaName() == null : this.criteriaName.equals(that.criteriaName()))
          && (this.conditionValues == null ? that.conditionValues() == null : this.conditionValues.equals(that.conditionValues()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step is h = (h * 1000003) ^ componentHash, with 0 for each null component. For a
    // condition with only an operator set, h becomes (1000003 ^ operator hash) multiplied by
    // 1000003 three more times, wrapping on overflow.
    int h = 1;
    h *= 1000003;
    h ^= this.operator.hashCode();
    h *= 1000003;
    h ^= (conditions == null) ? 0 : this.conditions.hashCode();
    h *= 1000003;
    h ^= (criteriaName == null) ? 0 : this.criteriaName.hashCode();
    h *= 1000003;
    h ^= (conditionValues == null) ? 0 : this.conditionValues.hashCode();
    return h;
  }

}
