/*
 * Turns a UserProfile back into the list of ApiProfileField objects used on the network side. Its
 * profileItemList is fed through a ListMapper built on ApiProfileFieldMapperInverse, mirroring
 * ApiProfileFieldListMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.user;

import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiProfileField;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;

import java.util.List;

public class ApiProfileFieldListMapperInverse implements Mapper<UserProfile, List<ApiProfileField>> {

    @Override
    public List<ApiProfileField> map(UserProfile userProfile) {

        // A null profile gives a null list, matching the null handling of the forward mapper.
        if (userProfile == null){
            return null;
        }

        ListMapper<UserProfileField, ApiProfileField> listMapper =
                new ListMapper<>(new ApiProfileFieldMapperInverse());

        return listMapper.map(userProfile.profileItemList());
    }

}
