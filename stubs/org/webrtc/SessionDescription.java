// Stand-in for org.webrtc.SessionDescription of the WebRTC Android library (native-only, cannot
// run on the JVM). Written from the app's callers.
package org.webrtc;

import java.util.Locale;

/** An SDP offer or answer: its type and its SDP text. */
public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER;

        /** The name used in signaling messages: "offer", "pranswer" or "answer". */
        public String canonicalForm() {
            return name().toLowerCase(Locale.US);
        }

        public static Type fromCanonicalForm(String canonical) {
            return Type.valueOf(canonical.toUpperCase(Locale.US));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
