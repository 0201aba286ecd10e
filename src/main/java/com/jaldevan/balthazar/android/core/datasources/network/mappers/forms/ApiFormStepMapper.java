/*
 * Converts a network form step into the domain step. Its fields go through a list mapper wrapping
 * ApiFormFieldMapper, and name, title, fields and the locked flag are handed to FormStep.create in
 * that order. Null input yields null; ApiFormStepInverseMapper performs the reverse.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormStep;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormStep;

import java.util.List;

public class ApiFormStepMapper implements Mapper<ApiFormStep, FormStep> {

    @Override
    public FormStep map(ApiFormStep formStep) {

        if (formStep == null) {
            return null;
        }

        final ListMapper fieldMapper = new ListMapper<>(new ApiFormFieldMapper());
        List fields = fieldMapper.map(formStep.fields);

        return FormStep.create(formStep.name, formStep.title, fields, formStep.locked);
    }
}
