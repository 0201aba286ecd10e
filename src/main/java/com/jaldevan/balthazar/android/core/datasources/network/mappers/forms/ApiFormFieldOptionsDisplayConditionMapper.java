/*
 * Builds a domain FormDisplayCondition tree from the ApiFormFieldOptionDisplayCondition entity
 * sent by the web service. A node with a non-empty conditions list becomes a composite condition
 * whose children are mapped recursively through a ListMapper over a new instance of this mapper.
 * Any other node becomes a leaf holding the criteria name and the unwrapped string values, and the
 * operator is parsed from its enum name.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldOptionDisplayCondition;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldValue;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.ConditionOperator;
import com.jaldevan.balthazar.android.core.model.form.FormDisplayCondition;

import java.util.ArrayList;
import java.util.List;

public class ApiFormFieldOptionsDisplayConditionMapper implements Mapper<ApiFormFieldOptionDisplayCondition,
        FormDisplayCondition> {

    @Override
    public FormDisplayCondition map(ApiFormFieldOptionDisplayCondition apiFormFieldOptionDisplayCondition) {
        if (apiFormFieldOptionDisplayCondition == null) {
            return null;
        }

        FormDisplayCondition formDisplayCondition = null;

        // Operator
        ConditionOperator operator = null;
        // An unknown or missing operator falls back to OR instead of failing: "XOR" and null both
        // give ConditionOperator.OR, and since valueOf is case-sensitive, "or" falls back too.
        try {
            operator = ConditionOperator.valueOf(apiFormFieldOptionDisplayCondition.operator);
        } catch (IllegalArgumentException | NullPointerException e) {
            operator = ConditionOperator.OR;
        }

        // Nested conditions or a single criteria
        List<ApiFormFieldOptionDisplayCondition> apiFormFieldOptionDisplayConditionList = apiFormFieldOptionDisplayCondition.conditions;
        // Children take precedence: when conditions is non-empty, any criteria and values on the
        // same node are ignored.
        if (apiFormFieldOptionDisplayConditionList != null && !apiFormFieldOptionDisplayConditionList.isEmpty()) {
            ApiFormFieldOptionsDisplayConditionMapper displayConditionMapper = new ApiFormFieldOptionsDisplayConditionMapper();
            ListMapper<ApiFormFieldOptionDisplayCondition, FormDisplayCondition> listMapper = new ListMapper<>(displayConditionMapper);
            List<FormDisplayCondition> formDisplayConditionList = listMapper.map(apiFormFieldOptionDisplayConditionList);
            formDisplayCondition = FormDisplayCondition.create(operator, formDisplayConditionList);
        } else {
            List<ApiFormFieldValue> values = apiFormFieldOptionDisplayCondition.values;
            List<String> valueList = new ArrayList<>();
            if (values != null) {
                for (int i = 0, size = values.size(); i < size; i++) {
                    ApiFormFieldValue formFieldValue = values.get(i);
                    // Null wrappers are skipped, but a wrapper whose value is null still adds a
                    // null string to valueList.
                    if (formFieldValue != null) {
                        valueList.add(formFieldValue.value);
                    }
                }
            }
            formDisplayCondition = FormDisplayCondition.create(operator, apiFormFieldOptionDisplayCondition.criteria, valueList);
        }

        return formDisplayCondition;
    }

}
