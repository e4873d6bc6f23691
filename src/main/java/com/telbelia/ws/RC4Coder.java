/*
 * Implements the RC4 stream cipher. The constructor runs the key schedule, and process XORs the
 * keystream into a buffer in place, so the same call both encrypts and decrypts. The state and
 * indices persist between calls, so consecutive calls continue one keystream.
 */
package com.telbelia.ws;

public class RC4Coder
{
    private int outerIndex;
    private int innerIndex;
    /**
     * Java bytes are signed, so every index taken from this table is masked with 0xff.
     */
    private final byte stateBox[] = new byte[256];

    public RC4Coder(byte abyte0[])
    {
        outerIndex = 0;
        innerIndex = 0;
        for(int i = 0; i < 256; i++)
            stateBox[i] = (byte)i;

        int j = 0;
        for(int k = 0; k < 256; k++)
        {
            byte byte0 = stateBox[k];
            // Computes j = (j + S[k] + key[k mod keyLength]) mod 256; for example, j = 250, S[k] =
            // 10 and a key byte of 0 give 260 & 0xff = 4. An empty key makes k % 0 throw
            // ArithmeticException.
            j = 0xff & j + byte0 + abyte0[k % abyte0.length];
            stateBox[k] = stateBox[j];
            stateBox[j] = byte0;
        }

    }

    public void drop(int i)
    {
        // Runs the keystream over i zero bytes and discards the result, advancing the state by i
        // bytes.
        process(new byte[i]);
    }

    public void process(byte abyte0[])
    {
        byte abyte1[] = stateBox;
        int i = outerIndex;
        int j = innerIndex;
        for(int k = 0; k < abyte0.length; k++)
        {
            i = 0xff & i + 1;
            byte byte0 = abyte1[i];
            j = 0xff & j + byte0;
            abyte1[i] = abyte1[j];
            abyte1[j] = byte0;
            // After the swap, S[j] holds the old S[i] (byte0), so this index is (S[i] + S[j]) mod
            // 256, the standard RC4 output position.
            abyte0[k] ^= abyte1[0xff & abyte1[i] + byte0];
        }

        // Saved so the next call resumes the keystream exactly where this call stopped.
        outerIndex = i;
        innerIndex = j;
    }
}
