/*
 * Converts a domain sub-field option back into its network form, for use when sub-fields are
 * mapped in reverse. The domain title is written to the network name and the value is copied
 * unchanged. Null input yields null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormSubFieldOption;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormSubFieldOption;

public class ApiFormSubFieldOptionInverseMapper implements Mapper<FormSubFieldOption, ApiFormSubFieldOption> {

    @Override
    public ApiFormSubFieldOption map(FormSubFieldOption formSubFieldOption) {
        if (formSubFieldOption == null) {
            return null;
        }
        ApiFormSubFieldOption apiFormSubFieldOption = new ApiFormSubFieldOption();
        apiFormSubFieldOption.name = formSubFieldOption.title();
        apiFormSubFieldOption.value = formSubFieldOption.value();
        return apiFormSubFieldOption;
    }
}
