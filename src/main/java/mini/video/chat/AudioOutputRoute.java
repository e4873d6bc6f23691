package mini.video.chat;

/** Where the call's audio is played: the loudspeaker, or a connected (wired or Bluetooth) headset. */
public enum AudioOutputRoute {
    AUDIO_OUTPUT_SPEAKER,
    AUDIO_OUTPUT_HEADSET
}
