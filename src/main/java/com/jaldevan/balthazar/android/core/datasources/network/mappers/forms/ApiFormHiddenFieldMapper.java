/*
 * Converts one network hidden form field into the domain hidden field. The name and label are
 * passed through unchanged, and the default value is taken from the first supplied value and is
 * never null. The display rule is handed to the options display condition mapper. Null input
 * yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldValue;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormHiddenField;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormDisplayCondition;
import com.jaldevan.balthazar.android.core.model.form.FormHiddenField;

import java.util.List;

public class ApiFormHiddenFieldMapper implements Mapper<ApiFormHiddenField, FormHiddenField> {

    @Override
    public FormHiddenField map(ApiFormHiddenField hiddenField) {

        if (hiddenField == null) {
            return null;
        }
        // Only the first entry counts: values "a" then "b" give a default of "a". A null or empty
        // list, or a first entry whose value is null, falls through to the empty string below.
        final List<ApiFormFieldValue> apiFormFieldValues = hiddenField.values;
        String defaultValue = null;
        if ((apiFormFieldValues != null) && (apiFormFieldValues.size() > 0)) {
            defaultValue = apiFormFieldValues.get(0).value;
        }
        if ((defaultValue == null)) {
            defaultValue = "";
        }
        final ApiFormFieldOptionsDisplayConditionMapper optionsDisplayConditionMapper = new ApiFormFieldOptionsDisplayConditionMapper();
        FormDisplayCondition formDisplayCondition = optionsDisplayConditionMapper.map(hiddenField.displayIf);
        return FormHiddenField.create(hiddenField.name, hiddenField.label, defaultValue, formDisplayCondition);
    }
}
