/*
 * Tests the SDP rewriting helpers on a two-section offer. Codec preference reorders payload types
 * on one m= line only, and bandwidth limiting replaces the video section's b=AS value with the one
 * from remote config.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.services.FirebaseRemoteConfigService;

import org.junit.Test;

public class PeerConnectionUtilsTest {
    /**
     * Audio lists payloads 111 and 0. Video lists 96, 98, 100 and 101, where 98 and 101 are both
     * VP9, so preferring a codec must move every payload that maps to it.
     */
    private static final String SDP = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111 0\r\nc=IN IP4 0.0.0.0\r\na=rtpmap:111 opus/48000/2\r\na=rtpmap:0 PCMU/8000\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96 98 100 101\r\nc=IN IP4 0.0.0.0\r\nb=AS:2000\r\na=rtpmap:96 VP8/90000\r\n"
            + "a=rtpmap:98 VP9/90000\r\na=rtpmap:100 H264/90000\r\na=rtpmap:101 VP9/90000\r\n";

    @Test
    public void preferCodecMovesTheCodecFirstInItsOwnMediaOnly() {
        String preferred = PeerConnectionUtils.preferCodec(SDP, "vp9", false);
        // Trace: VP9 maps to 98 and 101, which move to the front in their order and leave 96 then
        // 100 behind, so "96 98 100 101" becomes "98 101 96 100".
        assertTrue(preferred.contains("m=video 9 UDP/TLS/RTP/SAVPF 98 101 96 100\r\n"));
        assertTrue(preferred.contains("m=audio 9 UDP/TLS/RTP/SAVPF 111 0\r\n"));
        // Reordering only permutes numbers, so the text length cannot change.
        assertEquals(SDP.length(), preferred.length());
        // Here the boolean selects the audio section; PCMU is payload 0, so "111 0" becomes "0
        // 111".
        assertTrue(PeerConnectionUtils.preferCodec(SDP, "PCMU", true).contains("m=audio 9 UDP/TLS/RTP/SAVPF 0 111\r\n"));
        // a codec the section does not list leaves the text as it was
        assertEquals(SDP, PeerConnectionUtils.preferCodec(SDP, "AV1", false));
    }

    @Test
    public void limitBandWidthGivesEachVideoSectionOneRemoteConfigAsLine() {
        // The limit is read from the static remote config model, so this value stays set for later
        // tests in the same JVM.
        FirebaseRemoteConfigService.firebaseRemoteConfigModel.getBitrate().setLimitedBitrate(500);
        String limited = PeerConnectionUtils.limitBandWidth(SDP);
        assertTrue(limited.contains("m=video 9 UDP/TLS/RTP/SAVPF 96 98 100 101\r\nc=IN IP4 0.0.0.0\r\nb=AS:500\r\na=rtpmap:96"));
        assertFalse(limited.contains("b=AS:2000"));
        // An equal first and last index means exactly one b=AS line is left in the whole text.
        assertEquals(limited.indexOf("b=AS"), limited.lastIndexOf("b=AS")); // none in the audio section
        // without a c= line the b= line follows the m= line
        assertEquals("v=0\nm=video 9 RTP/AVP 96\nb=AS:500\na=rtpmap:96 VP8/90000\n",
                PeerConnectionUtils.limitBandWidth("v=0\nm=video 9 RTP/AVP 96\na=rtpmap:96 VP8/90000\n"));
    }
}
