/*
 * Turns a stored FileUser back into a domain User, decrypting the refresh token with the keys
 * given at construction and mapping linked accounts and the profile through nested mappers. It
 * undoes FileUserMapperInverse when both use the same keys.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.files.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.EncryptionUtils;
import com.jaldevan.balthazar.android.core.datasources.storage.files.entities.FileUser;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;

import java.util.List;

import timber.log.Timber;

public class FileUserMapper implements Mapper<FileUser, User> {

    private final EncryptionUtils.SecretKeys secretKeys;

    public FileUserMapper(EncryptionUtils.SecretKeys secretKeys) {
        this.secretKeys = secretKeys;
    }

    @Override
    public User map(FileUser entity) {
        if (entity == null) {
            return null;
        }

        // Starts from the stored value so that, if parsing or decryption throws, the string read
        // from the file is passed on unchanged.
        String unencryptedRefreshToken = entity.refreshToken;

        try {
            EncryptionUtils.CipherTextIvMac cipherTextIvMac = new EncryptionUtils.CipherTextIvMac(entity.refreshToken);
            unencryptedRefreshToken = EncryptionUtils.decryptString(cipherTextIvMac, secretKeys);
        } catch (Exception io) {
            Timber.e(io, "Impossible to encrypt refresh token !");
        }

        // Linked accounts are mapped recursively by a fresh mapper sharing the same keys; a null
        // list stays null instead of becoming empty.
        List<User> otherAccountsList = entity.otherAccounts != null ? new ListMapper<>(new FileUserMapper(secretKeys)).map(entity.otherAccounts) : null;
        User user = User.create(entity.id, entity.username, entity.firstname, entity.lastname, entity.email, entity.gravatarUrl, entity.token, unencryptedRefreshToken, entity.memberId, ISO8601DateFormatter.parseISOString(entity.birthdate), otherAccountsList);
        user.setLevelOfEducation(entity.apiLevelOfEducation);
        // A null flag, as when the key is absent from the JSON, becomes false.
        user.setProfilingSubmitted(entity.profilingSubmitted != null ? entity.profilingSubmitted : false);
        user.setUserProfile(new FileUserProfileMapper().map(entity.userProfile));
        return user;
    }

}
