/*
 * Converts one stored profile field into a domain UserProfileField by passing its name, title,
 * value and value id to the factory, returning null for a null entity.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.files.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.files.entities.FileUserProfileField;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;

public class FileUserProfileFieldMapper implements Mapper<FileUserProfileField, UserProfileField> {


    @Override
    public UserProfileField map(FileUserProfileField entity) {
        if (entity == null) {
            return null;
        }
        return UserProfileField.create(
                entity.name,
                entity.title,
                entity.value,
                entity.valueId
        );
    }

}
