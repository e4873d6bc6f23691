// Stand-in for org.webrtc.MediaConstraints of the WebRTC Android library (native-only, cannot run
// on the JVM). Written from the app's callers.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Mandatory and optional key/value constraints for offers, answers and audio sources. */
public class MediaConstraints {
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    /** The value of key, mandatory before optional, or null. */
    String find(String key) {
        for (KeyValuePair pair : mandatory) if (pair.getKey().equals(key)) return pair.getValue();
        for (KeyValuePair pair : optional) if (pair.getKey().equals(key)) return pair.getValue();
        return null;
    }
}
