/*
 * Copies a domain UserProfileField's name, title, value and value id into a new storable
 * FileUserProfileField; a null input gives null. It is the reverse of FileUserProfileFieldMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.files.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.files.entities.FileUserProfileField;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;

public class FileUserProfileFieldMapperInverse implements Mapper<UserProfileField, FileUserProfileField> {


    @Override
    public FileUserProfileField map(UserProfileField field) {
        if (field == null) {
            return null;
        }

        FileUserProfileField entity = new FileUserProfileField();
        entity.name = field.name();
        entity.title = field.title();
        entity.value = field.value();
        entity.valueId = field.valueId();
        return entity;
    }

}
