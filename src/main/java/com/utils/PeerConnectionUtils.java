package com.utils;

import com.services.FirebaseRemoteConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Edits of SDP text made before a description is set locally. */
public final class PeerConnectionUtils {
    /**
     * Group 1 is the payload type and group 2 the encoding name. For example, "a=rtpmap:111
     * opus/48000/2" gives 111 and opus.
     */
    private static final Pattern RTPMAP = Pattern.compile("^a=rtpmap:(\\d+) ([a-zA-Z0-9-]+)(?:/\\d+)+$");

    private PeerConnectionUtils() {
    }

    /**
     * Moves the payload types of codec to the front of each audio (isAudio) or video m= line, so
     * the codec is the one negotiated first. Sections without the codec stay as they are.
     */
    public static String preferCodec(String sdp, String codec, boolean isAudio) {
        // CRLF if any occurs, else LF. The same separator rejoins the lines.
        String separator = sdp.contains("\r\n") ? "\r\n" : "\n";
        // Limit -1 keeps trailing empty strings, so a final line break survives the join.
        String[] lines = sdp.split(separator, -1);
        String media = isAudio ? "m=audio " : "m=video ";
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].startsWith(media)) continue;
            List<String> preferred = new ArrayList<>();
            // Scans only this section, up to the next m= line.
            for (int j = i + 1; j < lines.length && !lines[j].startsWith("m="); j++) {
                Matcher matcher = RTPMAP.matcher(lines[j]);
                // Names compare case-insensitively. Matching types are moved in rtpmap order.
                if (matcher.matches() && matcher.group(2).equalsIgnoreCase(codec)) preferred.add(matcher.group(1));
            }
            // m=<media> <port> <proto> <payload types...>
            String[] parts = lines[i].split(" ");
            // A line of three fields or fewer has no payload types to reorder.
            if (preferred.isEmpty() || parts.length < 4) continue;
            StringBuilder line = new StringBuilder(parts[0]).append(' ').append(parts[1]).append(' ').append(parts[2]);
            for (String payloadType : preferred) line.append(' ').append(payloadType);
            for (int k = 3; k < parts.length; k++) {
                // The other types keep their order: "m=audio 9 UDP/TLS/RTP/SAVPF 103 111 9", with
                // opus at 111, becomes "m=audio 9 UDP/TLS/RTP/SAVPF 111 103 9".
                if (!preferred.contains(parts[k])) line.append(' ').append(parts[k]);
            }
            lines[i] = line.toString();
        }
        return String.join(separator, lines);
    }

    /**
     * Caps each video section at the remote-config bitrate (kbit/s): a b=AS line after the
     * section's c= line (after the m= line without one) replaces any b=AS line it had.
     */
    public static String limitBandWidth(String sdp) {
        // Read on every call, so a changed remote value applies to the next description.
        int bitrate = FirebaseRemoteConfigService.INSTANCE.getFirebaseRemoteConfigModel().getBitrate().getLimitedBitrate();
        String separator = sdp.contains("\r\n") ? "\r\n" : "\n";
        List<String> lines = new ArrayList<>();
        boolean inVideo = false;
        int insertAt = -1;
        for (String line : sdp.split(separator, -1)) {
            // The line goes in before the first line of the section that is not i=, c= or b=.
            if (insertAt >= 0 && !line.startsWith("i=") && !line.startsWith("c=") && !line.startsWith("b=")) {
                // Inserting at an earlier index shifts the lines added since then down by one.
                lines.add(insertAt, "b=AS:" + bitrate);
                insertAt = -1;
            }
            if (line.startsWith("m=")) {
                inVideo = line.startsWith("m=video ");
                // size() + 1 is the slot just after the m= line added below.
                insertAt = inVideo ? lines.size() + 1 : -1;
            } else if (inVideo && line.startsWith("b=AS:")) {
                // Old b=AS lines of video sections are dropped, so each section ends up with
                // exactly one.
                continue;
            } else if (insertAt >= 0 && line.startsWith("c=")) {
                insertAt = lines.size() + 1;
            }
            lines.add(line);
        }
        // A video section that ends the text still gets its line.
        if (insertAt >= 0) lines.add(insertAt, "b=AS:" + bitrate);
        return String.join(separator, lines);
    }
}
