package app.config;

import java.nio.charset.StandardCharsets;

/**
 * RC4 base keys: the app sends to the chat server with chatSendKey and receives with
 * chatReceiveKey, and sends to the lobby with lobbySendKey and receives with lobbyReceiveKey (the
 * servers the other way round). Each side appends the 16-byte salt halves of the server's key
 * frame. The other fields ride along: turnPort is the TURN port, largeScreenWidth the ban-picture
 * width from which the large layout is used, volumeLevel the ceiling of the volume indicator.
 */
public final class CipherParams {
    /**
     * US-ASCII bytes of the text, so each base key is as long as its string. The arrays are public
     * and mutable, and every connection reads these same ones.
     */
    public final byte[] chatReceiveKey = "chat-income-key".getBytes(StandardCharsets.US_ASCII);
    public final byte[] chatSendKey = "chat-send-key".getBytes(StandardCharsets.US_ASCII);
    public final byte[] lobbyReceiveKey = "lobby-income-key".getBytes(StandardCharsets.US_ASCII);
    public final byte[] lobbySendKey = "lobby-send-key".getBytes(StandardCharsets.US_ASCII);
    public final int turnPort = 3478;
    public final int largeScreenWidth = 500;
    /**
     * A double, so the volume indicator's scale can be fractional.
     */
    public final double volumeLevel = 100.0;
}
