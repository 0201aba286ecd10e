/*
 * Builds the domain form from a network form. Its media, steps and hidden fields each run through
 * a list mapper wrapping the matching item mapper. Id, title, name and the three lists are then
 * passed to Form.create. Null input yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiForm;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiMediaMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.Form;

import java.util.ArrayList;
import java.util.List;

public class ApiFormMapper implements Mapper<ApiForm, Form> {

    @Override
    public Form map(ApiForm form) {

        if (form == null) {
            return null;
        }

        final ListMapper mediaMapper = new ListMapper<>(new ApiMediaMapper());
        List medias = mediaMapper.map(form.medias);
        // Only media is guarded here: a null result becomes an empty list. Steps and hidden fields
        // are passed on exactly as the list mapper returns them.
        if (medias == null) {
            medias = new ArrayList<>();
        }

        final ListMapper stepMapper = new ListMapper<>(new ApiFormStepMapper());
        List steps = stepMapper.map(form.steps);

        final ListMapper hiddenFieldMapper = new ListMapper<>(new ApiFormHiddenFieldMapper());
        List hiddenFields = hiddenFieldMapper.map(form.hiddenFields);

        return Form.create(form.id, form.title, form.name, steps, medias, hiddenFields);
    }
}
