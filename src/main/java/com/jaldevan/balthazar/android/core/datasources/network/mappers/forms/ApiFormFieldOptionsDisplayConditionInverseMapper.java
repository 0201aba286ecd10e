/*
 * Turns a domain FormDisplayCondition tree back into the ApiFormFieldOptionDisplayCondition
 * entity. A condition with children is written as a nested list, converted recursively through a
 * ListMapper over a new instance of this mapper. A leaf is written as its criteria name plus one
 * ApiFormFieldValue wrapper per string value. The operator is written with toString, which the
 * forward mapper reads back with valueOf.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldOptionDisplayCondition;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldValue;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormDisplayCondition;

import java.util.ArrayList;
import java.util.List;

public class ApiFormFieldOptionsDisplayConditionInverseMapper implements Mapper<FormDisplayCondition,
        ApiFormFieldOptionDisplayCondition> {

    @Override
    public ApiFormFieldOptionDisplayCondition map(FormDisplayCondition condition) {
        if (condition == null) {
            return null;
        }

        ApiFormFieldOptionDisplayCondition apiFormFieldOptionDisplayCondition = new ApiFormFieldOptionDisplayCondition();
        apiFormFieldOptionDisplayCondition.operator = condition.operator().toString();

        List<FormDisplayCondition> childConditions = condition.conditions();
        // A node counts as a leaf when it has no children, so criteria and values are set only on
        // leaves and conditions only on branches. A leaf always gets a fresh values list, which
        // stays empty when conditionValues is null.
        if (childConditions == null || childConditions.isEmpty()) {
            apiFormFieldOptionDisplayCondition.criteria = condition.criteriaName();
            apiFormFieldOptionDisplayCondition.values = new ArrayList<>();
            List<String> conditionValues = condition.conditionValues();
            if (conditionValues != null) {
                for (int i = 0, size = conditionValues.size(); i < size; i++) {
                    String value = conditionValues.get(i);
                    ApiFormFieldValue apiFormFieldValue = new ApiFormFieldValue();
                    apiFormFieldValue.value = value;
                    apiFormFieldOptionDisplayCondition.values.add(apiFormFieldValue);
                }
            }
        }else {
            ApiFormFieldOptionsDisplayConditionInverseMapper displayConditionInverseMapper = new ApiFormFieldOptionsDisplayConditionInverseMapper();
            apiFormFieldOptionDisplayCondition.conditions = new ListMapper<>(displayConditionInverseMapper).map(condition.conditions());
        }

        return apiFormFieldOptionDisplayCondition;
    }

}
