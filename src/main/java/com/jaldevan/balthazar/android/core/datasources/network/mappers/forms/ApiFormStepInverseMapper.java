/*
 * Turns a domain form step back into its network entity, mirroring ApiFormStepMapper field for
 * field. Name, title and the locked flag are copied directly, and each field is converted through
 * a list mapper wrapping the inverse field mapper. Null input yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormStep;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormStep;

public class ApiFormStepInverseMapper implements Mapper<FormStep, ApiFormStep> {

    @Override
    public ApiFormStep map(FormStep formStep) {

        if (formStep == null) {
            return null;
        }
        ApiFormStep apiFormStep = new ApiFormStep();
        apiFormStep.name = formStep.name();
        apiFormStep.title = formStep.title();
        final ListMapper fieldMapper = new ListMapper<>(new ApiFormFieldMapperInverse());
        apiFormStep.fields = fieldMapper.map(formStep.fieldList());
        apiFormStep.locked = formStep.locked();
        return apiFormStep;
    }
}
