package com.utils;

import android.util.Base64;

import com.telbelia.ws.RC4Coder;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * RC4 for stored data and server payloads, as Base64 text. encryptData puts a random 16-byte salt
 * in front, appended to the key as the socket coders do with the server's salt, and drops the first
 * 128 bytes of key stream; decryptData reads that form back.
 */
public final class RC4 {
    private static final int SALT_LENGTH = 16;
    /**
     * One generator shared by all calls.
     */
    private static final SecureRandom random = new SecureRandom();

    private RC4() {
    }

    public static String encryptData(String data, String key) {
        byte[] salt = new byte[SALT_LENGTH];
        // A new salt per call, so the same data and key give different text each time.
        random.nextBytes(salt);
        byte[] body = data.getBytes(StandardCharsets.UTF_8);
        // body is transformed in place and stored after the salt.
        coder(key, salt).process(body);
        return Base64.encodeToString(ByteUtils.concat(salt, body), Base64.NO_WRAP);
    }

    public static String decryptData(String data, String key) {
        byte[] raw = Base64.decode(data, Base64.NO_WRAP);
        // The first 16 bytes are the salt, and the rest is the cipher text.
        byte[] body = ByteUtils.subbytes(raw, SALT_LENGTH, raw.length);
        coder(key, ByteUtils.subbytes(raw, 0, SALT_LENGTH)).process(body);
        return new String(body, StandardCharsets.UTF_8);
    }

    public static String encryptDataWithoutRandomSalt(String data, String key) {
        byte[] body = data.getBytes(StandardCharsets.UTF_8);
        // Without a salt the same data and key always give the same text.
        coder(key, new byte[0]).process(body);
        return Base64.encodeToString(body, Base64.NO_WRAP);
    }

    private static RC4Coder coder(String key, byte[] salt) {
        RC4Coder coder = new RC4Coder(ByteUtils.concat(key.getBytes(StandardCharsets.UTF_8), salt));
        // Both directions must drop the same 128 bytes, or decryption would not match.
        coder.drop(128);
        return coder;
    }
}
