/*
 * Builds the storable FileUser from a domain User, copying fields one to one, formatting the
 * birthdate as an ISO 8601 string and encrypting the refresh token with the keys given at
 * construction. Linked accounts and the profile go through their own inverse mappers, and
 * FileUserMapper reverses the whole conversion.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.files.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.EncryptionUtils;
import com.jaldevan.balthazar.android.core.datasources.storage.files.entities.FileUser;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;

import timber.log.Timber;

public class FileUserMapperInverse implements Mapper<User, FileUser> {

    private final EncryptionUtils.SecretKeys secretKeys;

    public FileUserMapperInverse(EncryptionUtils.SecretKeys secretKeys) {
        this.secretKeys = secretKeys;
    }

    @Override
    public FileUser map(User user) {
        if (user == null) {
            return null;
        }
        FileUser entity = new FileUser();
        entity.id = user.id();
        entity.username = user.username();
        entity.firstname = user.firstname();
        entity.lastname = user.lastname();
        entity.email = user.email();
        entity.gravatarUrl = user.gravatarUrl();
        entity.token = user.token();
        entity.memberId = user.memberId();
        // A null birthdate stays null rather than being formatted.
        entity.birthdate = user.birthdate() != null ? ISO8601DateFormatter.formatDate(user.birthdate()) : null;
        entity.profilingSubmitted = user.isProfilingSubmitted();
        // Each linked account is converted by a new inverse mapper with the same keys, so its
        // refresh token is encrypted the same way.
        entity.otherAccounts = new ListMapper<>(new FileUserMapperInverse(secretKeys)).map(user.otherUsers());
        entity.apiLevelOfEducation = user.getLevelOfEducation();
        entity.userProfile = new FileUserProfileMapperInverse().map(user.userProfile());

        // The plain token is the default: with no keys, or if encryption throws, it is written to
        // the file unencrypted.
        String encryptedRefreshToken = user.refreshToken();
        if (secretKeys != null) {
            try {
                EncryptionUtils.CipherTextIvMac cipherTextIvMac = EncryptionUtils.encrypt(user.refreshToken(), secretKeys);
                // toString gives the single-string form that FileUserMapper parses back with the
                // CipherTextIvMac constructor.
                encryptedRefreshToken = cipherTextIvMac.toString();

            } catch (Exception io) {
                Timber.e(io, "Impossible to encrypt refresh token !");
            }
        }
        entity.refreshToken = encryptedRefreshToken;

        return entity;
    }

}
