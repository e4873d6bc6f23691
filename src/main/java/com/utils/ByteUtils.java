/*
 * Static byte-array helpers for slicing, joining and SHA-1 hex digests; each call returns a new
 * array or string.
 */
package com.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ByteUtils {
    private ByteUtils() {
    }

    /** The bytes from index from (inclusive) to index to (exclusive). */
    public static byte[] subbytes(byte[] data, int from, int to) {
        // A range with to less than from throws NegativeArraySizeException. A range past the end
        // of data throws from arraycopy. from equal to to gives an empty array.
        byte[] out = new byte[to - from];
        System.arraycopy(data, from, out, 0, out.length);
        return out;
    }

    public static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) length += part.length;
        byte[] out = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, offset, part.length);
            offset += part.length;
        }
        return out;
    }

    /** Lower-case hex SHA-1 of the UTF-8 bytes of text. */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        // Each signed byte formats as two hex digits, for example -1 as ff, so the 20 digest bytes
        // give 40 characters.
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
