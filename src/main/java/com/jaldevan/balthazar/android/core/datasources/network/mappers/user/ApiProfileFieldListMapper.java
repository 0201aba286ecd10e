/*
 * Converts a list of network profile fields into a UserProfile. Each ApiProfileField goes through
 * a ListMapper built on ApiProfileFieldMapper, and UserProfile.create wraps the resulting
 * UserProfileField list. ApiProfileFieldListMapperInverse makes the reverse trip.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.user;

import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiProfileField;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;

import java.util.List;

public class ApiProfileFieldListMapper implements Mapper<List<ApiProfileField>, UserProfile>{

    @Override
    public UserProfile map(List<ApiProfileField> apiProfileFieldList) {

        // A null input list yields a null profile rather than an empty one, so callers must check
        // for null.
        if (apiProfileFieldList == null){
            return null;
        }

        ListMapper<ApiProfileField, UserProfileField> listMapper =
                new ListMapper(new ApiProfileFieldMapper());

        List<UserProfileField> profileFields = listMapper.map(apiProfileFieldList);

        return UserProfile.create(profileFields);
    }

}
