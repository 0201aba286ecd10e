package com.jaldevan.balthazar.android.core.datasources.storage;

import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a value stored at rest (the refresh token of loggedUser.json) with AES-CBC, then
 * authenticates the IV and cipher text with HMAC-SHA256. The two keys are made once per install and
 * kept in the SharedPreferences passed to getGeneratedKey.
 */
public final class EncryptionUtils {

    /**
     * Changing this name orphans the stored keys: new keys are made and every earlier value fails
     * its MAC.
     */
    private static final String KEYS_PREF_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.storageKeys";
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CIPHER = "AES";
    private static final String HMAC_ALGORITHM = "HmacSHA256";
    /**
     * A 16-byte key gives AES-128; the 32-byte HMAC key matches SHA-256's output size.
     */
    private static final int AES_KEY_LENGTH_BYTES = 16;
    private static final int HMAC_KEY_LENGTH_BYTES = 32;
    /**
     * The AES block size; CBC needs a fresh random IV for each encryption.
     */
    private static final int IV_LENGTH_BYTES = 16;
    /**
     * NO_WRAP keeps line breaks out, and ':' is not in the Base64 alphabet, so the ':'-joined
     * forms split back cleanly.
     */
    private static final int BASE64_FLAGS = Base64.NO_WRAP;

    /**
     * One shared SecureRandom serves both keys and IVs.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptionUtils() {
    }

    /**
     * Returns the keys kept in the preferences, making and storing new ones on first use. Values
     * encrypted before the keys were replaced can no longer be decrypted.
     */
    public static synchronized SecretKeys getGeneratedKey(SharedPreferences sharedPreferences) {
        String stored = sharedPreferences.getString(KEYS_PREF_KEY, null);
        if (stored != null) {
            try {
                // Bad Base64 also throws IllegalArgumentException from Base64.decode and is
                // handled the same way.
                return SecretKeys.fromString(stored);
            } catch (IllegalArgumentException e) {
                // Unreadable keys are replaced below.
            }
        }
        SecretKeys keys = new SecretKeys(
                new SecretKeySpec(randomBytes(AES_KEY_LENGTH_BYTES), CIPHER),
                new SecretKeySpec(randomBytes(HMAC_KEY_LENGTH_BYTES), HMAC_ALGORITHM));
        // commit, not apply, so the keys are on disk before anything is encrypted with them; a
        // lost write would leave that value unreadable after a restart.
        sharedPreferences.edit().putString(KEYS_PREF_KEY, keys.toString()).commit();
        return keys;
    }

    public static CipherTextIvMac encrypt(String plainText, SecretKeys secretKeys) throws GeneralSecurityException {
        // A new IV per call, so the same text encrypted twice gives different output.
        byte[] iv = randomBytes(IV_LENGTH_BYTES);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(iv));
        // UTF-8 here and in decryptString; both must use the same charset.
        byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // Encrypt-then-MAC over the IV and cipher text, so a change to either fails decryption.
        byte[] mac = computeMac(iv, cipherText, secretKeys.integrityKey);
        return new CipherTextIvMac(cipherText, iv, mac);
    }

    /**
     * Throws GeneralSecurityException when the MAC does not match, as it does for a value written
     * under other keys.
     */
    public static String decryptString(CipherTextIvMac civ, SecretKeys secretKeys) throws GeneralSecurityException {
        // The MAC is checked before decrypting, so data that was altered or written under other
        // keys never reaches the cipher.
        byte[] mac = computeMac(civ.iv, civ.cipherText, secretKeys.integrityKey);
        // Also fails when the stored MAC has a different length.
        if (!MessageDigest.isEqual(mac, civ.mac)) {
            throw new GeneralSecurityException("MAC mismatch: the value was not written with these keys");
        }
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(civ.iv));
        return new String(cipher.doFinal(civ.cipherText), StandardCharsets.UTF_8);
    }

    private static byte[] computeMac(byte[] iv, byte[] cipherText, SecretKey integrityKey) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(integrityKey);
        // IV first, then cipher text; changing this order invalidates every stored value.
        mac.update(iv);
        return mac.doFinal(cipherText);
    }

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * The AES key and the HMAC key. toString gives "base64(aes):base64(hmac)".
     */
    public static final class SecretKeys {

        private final SecretKey confidentialityKey;
        private final SecretKey integrityKey;

        public SecretKeys(SecretKey confidentialityKey, SecretKey integrityKey) {
            this.confidentialityKey = confidentialityKey;
            this.integrityKey = integrityKey;
        }

        static SecretKeys fromString(String keys) {
            // Key parts are Base64 and hold no ':', so a valid string has exactly two parts, 24
            // and 44 chars for the 16- and 32-byte keys.
            String[] parts = keys.split(":");
            if (parts.length != 2) {
                throw new IllegalArgumentException("Cannot parse keys");
            }
            return new SecretKeys(new SecretKeySpec(Base64.decode(parts[0], BASE64_FLAGS), CIPHER),
                    new SecretKeySpec(Base64.decode(parts[1], BASE64_FLAGS), HMAC_ALGORITHM));
        }

        @Override
        public String toString() {
            // Same "aes:hmac" order that fromString reads.
            return Base64.encodeToString(confidentialityKey.getEncoded(), BASE64_FLAGS) + ":"
                    + Base64.encodeToString(integrityKey.getEncoded(), BASE64_FLAGS);
        }
    }

    /**
     * An encrypted value with its IV and MAC. The stored form, given by toString and read back by
     * the String constructor, is "base64(iv):base64(mac):base64(cipherText)".
     */
    public static final class CipherTextIvMac {

        private final byte[] cipherText;
        private final byte[] iv;
        private final byte[] mac;

        /**
         * Only encrypt builds one from raw arrays; the arrays are kept as passed.
         */
        CipherTextIvMac(byte[] cipherText, byte[] iv, byte[] mac) {
            this.cipherText = cipherText;
            this.iv = iv;
            this.mac = mac;
        }

        /**
         * Throws IllegalArgumentException when the value is not in the stored form (a plain token
         * stored without keys, for example).
         */
        public CipherTextIvMac(String base64IvMacCipherText) {
            // A 5-byte text pads to one 16-byte block, so its stored form is 24 + 1 + 44 + 1 + 24
            // = 94 chars.
            String[] parts = base64IvMacCipherText.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Cannot parse iv:mac:cipherText");
            }
            // Bad Base64 in any part also throws IllegalArgumentException, from Base64.decode.
            this.iv = Base64.decode(parts[0], BASE64_FLAGS);
            this.mac = Base64.decode(parts[1], BASE64_FLAGS);
            this.cipherText = Base64.decode(parts[2], BASE64_FLAGS);
        }

        @Override
        public String toString() {
            // Same iv, mac, cipherText order that the String constructor reads.
            return Base64.encodeToString(iv, BASE64_FLAGS) + ":"
                    + Base64.encodeToString(mac, BASE64_FLAGS) + ":"
                    + Base64.encodeToString(cipherText, BASE64_FLAGS);
        }
    }
}
