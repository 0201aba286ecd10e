/*
 * Converts a domain FormFieldValidation into an ApiFormFieldValidation. The error message,
 * minimum, maximum and required flag are copied, and a compiled control Pattern is written back as
 * its source regex string; a null validation yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldValidation;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormFieldValidation;

import java.util.regex.Pattern;

public class ApiFormFieldValidationInverseMapper implements Mapper<FormFieldValidation, ApiFormFieldValidation> {

    @Override
    public ApiFormFieldValidation map(FormFieldValidation validation) {
        if (validation == null){
            return null;
        }

        ApiFormFieldValidation apiFormFieldValidation = new ApiFormFieldValidation();
        apiFormFieldValidation.message = validation.errorMessage();
        Pattern controlPattern = validation.control();
        // With no pattern, the entity's pattern field keeps its default instead of being set.
        if (controlPattern != null){
            apiFormFieldValidation.pattern = controlPattern.pattern();
        }

        apiFormFieldValidation.min = validation.minimumValue();
        apiFormFieldValidation.nbMax = validation.max();
        apiFormFieldValidation.required = validation.required();

        return apiFormFieldValidation;
    }
}
