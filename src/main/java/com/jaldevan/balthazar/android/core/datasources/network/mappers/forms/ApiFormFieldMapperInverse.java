/*
 * Builds an ApiFormField from a domain FormField, the reverse of ApiFormFieldMapper. Scalar
 * properties and enum API values are copied. Options, display condition, validations and label
 * links go through their inverse mappers, wrapped in ListMapper where they are lists. The required
 * flag, which the domain model keeps apart from the rules, is written back as an extra validation
 * entry, and the member value is converted for the web service by FormUtils.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormField;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldValidation;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildInverseMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.utils.FormUtils;

public class ApiFormFieldMapperInverse implements Mapper<FormField, ApiFormField>{
    @Override
    public ApiFormField map(FormField field) {
        if (field == null) {
            return null;
        }

        ApiFormField apiFormField = new ApiFormField();
        apiFormField.type = field.type().apiValue();
        apiFormField.label = field.label();
        apiFormField.name = field.name();
        apiFormField.multiple = field.multiple();
        apiFormField.template = field.template().apiValue();
        apiFormField.autocomplete = field.autocomplete();
        apiFormField.randomOrder = field.randomOrder();
        apiFormField.nbDisplayMax = field.nbDisplayMax();

        // Options
        ApiFormFieldOptionInverseMapper apiFormFieldOptionInverseMapper = new ApiFormFieldOptionInverseMapper();
        apiFormField.options = new ListMapper<>(apiFormFieldOptionInverseMapper).map(field.options());

        // Display conditions
        ApiFormFieldOptionsDisplayConditionInverseMapper apiFormFieldOptionsDisplayConditionInverseMapper = new ApiFormFieldOptionsDisplayConditionInverseMapper();
        apiFormField.displayIf = apiFormFieldOptionsDisplayConditionInverseMapper.map(field.displayCondition());

        // Validation
        ApiFormFieldValidationInverseMapper apiFormFieldValidationInverseMapper = new ApiFormFieldValidationInverseMapper();
        apiFormField.validation = new ListMapper<>(apiFormFieldValidationInverseMapper).map(field.validationList());
        // This entry is appended after the other rules; ApiFormFieldMapper reads any entry with a
        // non-null required as the required flag, so a round trip restores required and
        // requiredErrorMessage.
        ApiFormFieldValidation requiredFieldValidation = new ApiFormFieldValidation();
        requiredFieldValidation.required = field.required();
        requiredFieldValidation.message = field.requiredErrorMessage();
        apiFormField.validation.add(requiredFieldValidation);

        // Label links
        ApiChildInverseMapper apiChildInverseMapper = new ApiChildInverseMapper();
        apiFormField.labelLinks = new ListMapper<>(apiChildInverseMapper).map(field.labelLinks());

        // Values
        apiFormField.values = field.stringValue();

        // Without a member value, FormUtils is not called and the entity's memberValue keeps its
        // default.
        if (field.memberValue() != null){
            apiFormField.memberValue = FormUtils.convertFormFieldValueForWs(field, field.memberValue());
        }

        return apiFormField;
    }
}
