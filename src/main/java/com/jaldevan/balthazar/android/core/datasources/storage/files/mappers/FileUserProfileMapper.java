/*
 * Rebuilds a domain UserProfile from the stored profile by running each field in its list through
 * FileUserProfileFieldMapper via ListMapper; a null profile maps to null.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.files.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.files.entities.FileUserProfile;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;

public class FileUserProfileMapper implements Mapper<FileUserProfile, UserProfile> {


    @Override
    public UserProfile map(FileUserProfile entity) {
        if (entity == null) {
            return null;
        }
        return UserProfile.create(new ListMapper<>(new FileUserProfileFieldMapper()).map(entity.profileFieldList));
    }

}
