/*
 * Checks RC4Coder against fixed expected outputs. It also shows that process keeps its keystream
 * position between calls, so coding a message in pieces gives the same bytes as coding it whole.
 * process works in place and overwrites the array it is given.
 */
package com.telbelia.ws;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class RC4CoderTest {
    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        // Two hex digits per byte; an odd trailing digit is dropped by the integer division.
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    @Test
    public void codesTheKnownVectorsAndKeepsItsStreamPosition() {
        byte[] data = "Plaintext".getBytes(StandardCharsets.US_ASCII);
        new RC4Coder("Key".getBytes(StandardCharsets.US_ASCII)).process(data);
        assertArrayEquals(hex("BBF316E8D940AF0AD3"), data);

        // the same stream in two pieces gives the same bytes as in one
        byte[] a = "Attack at".getBytes(StandardCharsets.US_ASCII);
        byte[] b = " dawn".getBytes(StandardCharsets.US_ASCII);
        RC4Coder coder = new RC4Coder("Secret".getBytes(StandardCharsets.US_ASCII));
        coder.process(a);
        coder.process(b);
        byte[] whole = new byte[a.length + b.length];
        System.arraycopy(a, 0, whole, 0, a.length);
        System.arraycopy(b, 0, whole, a.length, b.length);
        assertArrayEquals(hex("45A01F645FC35B383552544B9BF5"), whole);
    }
}
