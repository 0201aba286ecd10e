/*
 * Builds a domain FormFieldValidation from an ApiFormFieldValidation by compiling its regex string
 * into a Pattern and passing min, message, nbMax and required through unchanged; a null input maps
 * to null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldValidation;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormFieldValidation;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.regex.Pattern;

import timber.log.Timber;

public class ApiFormFieldValidationMapper implements Mapper<ApiFormFieldValidation, FormFieldValidation> {

    @Override
    public FormFieldValidation map(ApiFormFieldValidation apiFormFieldValidation) {
        if (apiFormFieldValidation == null){
            return null;
        }

        Pattern pattern = null;
        // A missing or empty pattern and one that fails to compile both leave pattern null, and
        // the validation is still created with its other values; e.g. "[a-" is logged at debug
        // level and ignored.
        if (!TextUtils.isEmpty(apiFormFieldValidation.pattern)) {
            try {
                // Compile the regexp
                pattern = Pattern.compile(apiFormFieldValidation.pattern);
            } catch (Exception e) {
                Timber.d("Impossible to parse control: %s", apiFormFieldValidation.pattern);
            }
        }

        return FormFieldValidation.create(pattern, apiFormFieldValidation.min, apiFormFieldValidation.message, apiFormFieldValidation.nbMax, apiFormFieldValidation.required);
    }
}
