/*
 * Converts a domain FormFieldOption back into an ApiFormFieldOption, mirroring
 * ApiFormFieldOptionMapper. The option's title goes into the entity's name field and its value is
 * copied. The display condition, icon media and subfield are each converted by their own inverse
 * mapper, and a null option yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldOption;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildInverseMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;

public class ApiFormFieldOptionInverseMapper implements Mapper<FormFieldOption, ApiFormFieldOption> {

    @Override
    public ApiFormFieldOption map(FormFieldOption formFieldOption) {
        if (formFieldOption == null) {
            return null;
        }

        ApiFormFieldOption apiFormFieldOption = new ApiFormFieldOption();
        apiFormFieldOption.name = formFieldOption.title();
        apiFormFieldOption.value = formFieldOption.value();
        apiFormFieldOption.displayIf = new ApiFormFieldOptionsDisplayConditionInverseMapper().map(formFieldOption.displayCondition());
        apiFormFieldOption.icon = new ApiChildInverseMapper().map(formFieldOption.iconMedia());
        apiFormFieldOption.subfield = new ApiFormSubFieldInverseMapper().map(formFieldOption.subField());

        return apiFormFieldOption;
    }

}
