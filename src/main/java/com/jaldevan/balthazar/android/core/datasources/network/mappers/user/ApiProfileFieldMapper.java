/*
 * Copies one network ApiProfileField into a UserProfileField by passing its name, label, value and
 * valueId to UserProfileField.create.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.user;

import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiProfileField;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;

public class ApiProfileFieldMapper implements Mapper<ApiProfileField, UserProfileField>{

    @Override
    public UserProfileField map(ApiProfileField apiProfileField) {

        if (apiProfileField == null){
            return null;
        }

        // Argument order matters here: label fills the slot that UserProfileField exposes as
        // title(), as the inverse mapper shows.
        return  UserProfileField.create(
                apiProfileField.name,
                apiProfileField.label,
                apiProfileField.value,
                apiProfileField.valueId
        );
    }
}
