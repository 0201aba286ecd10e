/*
 * Rebuilds the network sub-field from a domain sub-field, the reverse of ApiFormSubFieldMapper.
 * Options go through the option inverse mapper and validation rules through the validation inverse
 * mapper, each wrapped in a list mapper. Null input yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormSubField;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormSubField;

public class ApiFormSubFieldInverseMapper implements Mapper<FormSubField, ApiFormSubField> {

    @Override
    public ApiFormSubField map(FormSubField formSubField) {

        if (formSubField == null) {
            return null;
        }
        ApiFormSubField apiFormSubField = new ApiFormSubField();
        // The domain side exposes this text as title, while the network entity stores it as label.
        apiFormSubField.label = formSubField.title();

        final ListMapper optionMapper = new ListMapper<>(new ApiFormSubFieldOptionInverseMapper());
        apiFormSubField.options = optionMapper.map(formSubField.options());

        final ListMapper validationInverseMapper = new ListMapper<>(new ApiFormFieldValidationInverseMapper());
        apiFormSubField.validation = validationInverseMapper.map(formSubField.validation());

        return apiFormSubField;
    }
}
