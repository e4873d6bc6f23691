/*
 * Holds the MessagingState and the pair of stream ciphers the messaging worker uses; initCoders
 * builds both ciphers from the server's key frame.
 */
package com.telbelia.ws;

import com.utils.ByteUtils;

import app.config.AppDefaults;

public class MessagingWithCoders
{
    public MessagingState messagingState;
    public RC4Coder incomeCoder;
    public RC4Coder sendCoder;
    /**
     * True until the first binary frame of a connection has been used as key material.
     */
    public Boolean isKeyWaiting;

    public MessagingWithCoders()
    {
        isKeyWaiting = Boolean.valueOf(true);
        messagingState = new MessagingState();
    }

    public void initCoders(byte abyte0[])
    {
        // Bytes 0 to 15 of the frame extend the fixed send key, and bytes 16 to 31 extend the
        // fixed receive key.
        byte abyte1[] = ByteUtils.subbytes(abyte0, 0, 16);
        byte abyte2[] = ByteUtils.subbytes(abyte0, 16, 32);
        byte abyte3[] = ByteUtils.concat(new byte[][] {
            AppDefaults.cryptoKeys.chatSendKey, abyte1
        });
        byte abyte4[] = ByteUtils.concat(new byte[][] {
            AppDefaults.cryptoKeys.chatReceiveKey, abyte2
        });
        sendCoder = new RC4Coder(abyte3);
        incomeCoder = new RC4Coder(abyte4);
        // Both ciphers discard their first 128 keystream bytes; the peer must discard the same
        // amount, or the two streams will not match.
        sendCoder.drop(128);
        incomeCoder.drop(128);
    }
}
