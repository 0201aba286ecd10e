/*
 * Builds a new ApiProfileField from one UserProfileField by copying its four values into the
 * public fields. A null input returns null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.user;

import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiProfileField;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;

public class ApiProfileFieldMapperInverse implements Mapper<UserProfileField, ApiProfileField>{

    @Override
    public ApiProfileField map(UserProfileField userProfileField) {

        if (userProfileField == null){
            return null;
        }

        ApiProfileField apiProfileField = new ApiProfileField();
        apiProfileField.name = userProfileField.name();
        // The domain model calls the label title(), so the name changes here. Renaming either side
        // means updating this line and ApiProfileFieldMapper together.
        apiProfileField.label = userProfileField.title();
        apiProfileField.value = userProfileField.value();
        apiProfileField.valueId = userProfileField.valueId();

        return apiProfileField;
    }
}
