/*
 * Converts a network sub-field into the domain sub-field from its label, options and validation
 * rules. Each list is mapped through a list mapper wrapping its item mapper. A sub-field is built
 * only when it has at least one option.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormSubField;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormSubField;

import java.util.List;

public class ApiFormSubFieldMapper implements Mapper<ApiFormSubField, FormSubField> {

    @Override
    public FormSubField map(ApiFormSubField formSubField) {
        if (formSubField == null) {
            return null;
        }

        final ListMapper optionMapper = new ListMapper<>(new ApiFormSubFieldOptionMapper());
        List options = optionMapper.map(formSubField.options);

        // A null or empty options result returns null before validations are mapped. A sub-field
        // with zero options therefore comes back as null rather than being built with an empty
        // choice list.
        if (options == null || options.isEmpty()) {
            return null;
        }
        final ListMapper validationMapper = new ListMapper<>(new ApiFormFieldValidationMapper());
        List validations = validationMapper.map(formSubField.validation);
        return FormSubField.create(formSubField.label, options, validations);

    }
}
