/*
 * Turns a domain UserProfile into its storable form, converting the item list field by field with
 * FileUserProfileFieldMapperInverse through ListMapper; a null profile yields null rather than an
 * empty wrapper.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.files.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.files.entities.FileUserProfile;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;

public class FileUserProfileMapperInverse implements Mapper<UserProfile, FileUserProfile> {

    @Override
    public FileUserProfile map(UserProfile profile) {
        if (profile == null) {
            return null;
        }

        FileUserProfile entity = new FileUserProfile();
        entity.profileFieldList = new ListMapper<>(new FileUserProfileFieldMapperInverse()).map(profile.profileItemList());
        return entity;
    }

}
