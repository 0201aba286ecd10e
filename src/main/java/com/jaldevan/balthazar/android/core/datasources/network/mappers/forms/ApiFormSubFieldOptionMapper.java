/*
 * Creates the domain sub-field option from a network option by passing its name first and its
 * value second to FormSubFieldOption.create. Null input yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormSubFieldOption;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormSubFieldOption;

public class ApiFormSubFieldOptionMapper implements Mapper<ApiFormSubFieldOption, FormSubFieldOption> {

    @Override
    public FormSubFieldOption map(ApiFormSubFieldOption formSubFieldOption) {
        if (formSubFieldOption == null) {
            return null;
        }
        return FormSubFieldOption.create(formSubFieldOption.name, formSubFieldOption.value);
    }
}
