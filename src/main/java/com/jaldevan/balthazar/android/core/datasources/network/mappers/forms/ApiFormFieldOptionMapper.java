/*
 * Builds a domain FormFieldOption from an ApiFormFieldOption received from the network. The
 * display condition goes through ApiFormFieldOptionsDisplayConditionMapper, the icon through
 * ApiChildMapper and the subfield through ApiFormSubFieldMapper. The results are passed with the
 * name and value to FormFieldOption.create, and a null option maps to null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldOption;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.form.FormDisplayCondition;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormSubField;

public class ApiFormFieldOptionMapper implements Mapper<ApiFormFieldOption, FormFieldOption> {

    @Override
    public FormFieldOption map(ApiFormFieldOption apiFormFieldOption) {
        if (apiFormFieldOption == null) {
            return null;
        }

        // The display condition mapper returns null for a null displayIf, so an option without a
        // condition gets a null FormDisplayCondition.
        FormDisplayCondition formDisplayCondition = new ApiFormFieldOptionsDisplayConditionMapper().map(apiFormFieldOption.displayIf);
        ContentChild iconMedia = new ApiChildMapper().map(apiFormFieldOption.icon);
        FormSubField subField = new ApiFormSubFieldMapper().map(apiFormFieldOption.subfield);

        return FormFieldOption.create(apiFormFieldOption.name,
                apiFormFieldOption.value, iconMedia, formDisplayCondition, subField);
    }

}
