/*
 * Checks the round trip between a User and its stored FileUser form, written by
 * FileUserMapperInverse and read back by FileUserMapper, both built from EncryptionUtils key pairs
 * generated from shared preferences. One test writes with keys from a separate preferences file
 * and reads with the app's keys. The other checks that a missing birthdate survives the round
 * trip. Robolectric supplies the application and its preferences.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.files.mappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;

import com.jaldevan.balthazar.android.core.datasources.storage.EncryptionUtils;
import com.jaldevan.balthazar.android.core.datasources.storage.files.entities.FileUser;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUserMapperTest {

    @Test
    public void aRefreshTokenWrittenUnderOtherKeysFailsItsMacAndIsReadAsStored() {
        Application app = RuntimeEnvironment.getApplication();
        // The two key pairs come from two different preferences files, the app's and one named
        // "other", so they are generated independently.
        EncryptionUtils.SecretKeys appKeys = EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(app));
        EncryptionUtils.SecretKeys otherKeys = EncryptionUtils.getGeneratedKey(app.getSharedPreferences("other", Context.MODE_PRIVATE));
        User user = User.create("u1", "ana", "Ana", "Martin", "ana@example.org", null, "t", "refresh-secret", "m1", null, null);

        FileUser stored = new FileUserMapperInverse(otherKeys).map(user);

        // Decrypting the stored token with the app keys must throw, which shows its MAC check
        // fails under keys other than the ones that wrote it.
        assertThrows(GeneralSecurityException.class, () ->
                EncryptionUtils.decryptString(new EncryptionUtils.CipherTextIvMac(stored.refreshToken), appKeys));
        // Reading with the wrong keys does not fail: the refresh token comes back as the stored
        // ciphertext string unchanged. Reading with the writing keys recovers the plain token.
        User read = new FileUserMapper(appKeys).map(stored);
        assertNotEquals("refresh-secret", read.refreshToken());
        assertEquals(stored.refreshToken, read.refreshToken());
        assertEquals("refresh-secret", new FileUserMapper(otherKeys).map(stored).refreshToken());
    }

    @Test
    public void aUserWithoutABirthdateIsReadBackWithoutOne() {
        EncryptionUtils.SecretKeys keys = EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication()));
        User user = User.create("u1", "ana", "Ana", "Martin", "ana@example.org", null, "t", "refresh-secret", "m1", null, null);

        User read = new FileUserMapper(keys).map(new FileUserMapperInverse(keys).map(user));

        assertNull(read.birthdate());
    }
}
