/*
 * Holds one RC4 coder per direction, built by initCoders from a server key block that subclasses
 * wait for through isKeyWaiting.
 */
package com.telbelia.ws;

import com.utils.ByteUtils;

import app.config.AppDefaults;

public class LobbyWithCoders {
    public RC4Coder incomeCoder;
    public Boolean isKeyWaiting = Boolean.TRUE;
    public RC4Coder sendCoder;

    public void initCoders(byte[] data) {
        byte[] sk1 = ByteUtils.subbytes(data, 0, 16);
        byte[] sk2 = ByteUtils.subbytes(data, 16, 32);
        // Each direction prepends its own fixed key, so the send and receive streams differ; both
        // are then advanced by drop(128) before use.
        byte[] out = ByteUtils.concat(AppDefaults.cryptoKeys.lobbySendKey, sk1);
        byte[] inc = ByteUtils.concat(AppDefaults.cryptoKeys.lobbyReceiveKey, sk2);
        this.sendCoder = new RC4Coder(out);
        this.incomeCoder = new RC4Coder(inc);
        this.sendCoder.drop(128);
        this.incomeCoder.drop(128);
    }
}
