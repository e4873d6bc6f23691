package app.config;

import java.nio.charset.StandardCharsets;

/**
 * RC4 base keys: the app sends to the chat server with keyTwo and receives with keyOne, and sends
 * to the lobby with keyFour and receives with keyThree (the servers the other way round). Each
 * side appends the 16-byte salt halves of the server's key frame. The other fields ride along: pinSeed is the TURN port,
 * largeScreenWidth the ban-picture width from which the large layout is used, volumeLevel the
 * ceiling of the volume indicator.
 */
public final class CipherParams {
    public final byte[] keyOne = "chat-income-key".getBytes(StandardCharsets.US_ASCII);
    public final byte[] keyTwo = "chat-send-key".getBytes(StandardCharsets.US_ASCII);
    public final byte[] keyThree = "lobby-income-key".getBytes(StandardCharsets.US_ASCII);
    public final byte[] keyFour = "lobby-send-key".getBytes(StandardCharsets.US_ASCII);
    public final int pinSeed = 3478;
    public final int largeScreenWidth = 500;
    public final double volumeLevel = 100.0;
}
