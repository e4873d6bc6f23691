// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig of Firebase Remote Config
// (firebase-config, not served by any registry). Written from the app's callers. Its values come
// from the stand-in chat server instead of Firebase.
//
// Contract with the server (the route is written on the server's side):
// - fetchAndActivate() sends, off the main thread, `GET <base>/remote-config`, where <base> is the
//   Java system property "backend.url" (e.g. "http://127.0.0.1:8080", set by the test or launcher
//   that starts the server). No headers or body are needed.
// - The reply is HTTP 200 with a JSON object whose members are the config keys and whose values
//   are strings, e.g. {"API_URLS":"{\"...\":\"...\"}","bandwidth_limit":"500"}. (A value that is
//   not a string is kept as its JSON text.)
// - Those values are activated as a whole, replacing the previous ones; getString(key) returns
//   the activated value, or "" for a key that is not there.
// - When "backend.url" is unset, the server cannot be reached, or the reply is not 200 with a JSON
//   object, the task fails and the values activated so far stay (at first: none, so the app keeps
//   its defaults).
// - Within the minimum fetch interval after a successful fetch, no request is sent and the task
//   succeeds with false (nothing new activated). Otherwise it succeeds with true when the fetched
//   values differ from the active ones, else false.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Remote configuration values: fetched from the server, activated, read by key. */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    /**
     * Held in memory only, so they are lost with the process; the real SDK keeps activated values
     * on disk.
     */
    private volatile Map<String, String> activeValues = Collections.emptyMap();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile long lastSuccessfulFetchMillis = -1;
    private volatile String lastFetchedFrom; // the throttle holds per server: another backend.url is fetched at once

    /**
     * Needs no FirebaseApp here, while the real getInstance throws IllegalStateException when the
     * default app is not initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Fetches the values from the server and activates them; see the contract at the top. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        long last = lastSuccessfulFetchMillis;
        if (last >= 0 && String.valueOf(System.getProperty("backend.url")).equals(lastFetchedFrom) && System.currentTimeMillis() - last < settings.getMinimumFetchIntervalInSeconds() * 1000) {
            result.setResult(false);
            return result.getTask();
        }
        Thread thread = new Thread(() -> {
            try {
                String from = System.getProperty("backend.url");
                Map<String, String> fetched = fetch();
                lastFetchedFrom = from;
                lastSuccessfulFetchMillis = System.currentTimeMillis();
                boolean changed = !fetched.equals(activeValues);
                activeValues = fetched;
                result.setResult(changed);
            } catch (Exception e) {
                // Failures come as IOException or another exception, not the
                // FirebaseRemoteConfigException the real SDK uses.
                result.setException(e);
            }
        }, "remote-config-fetch");
        thread.setDaemon(true);
        thread.start();
        return result.getTask();
    }

    private static Map<String, String> fetch() throws IOException {
        String base = System.getProperty("backend.url");
        if (base == null || base.isEmpty()) throw new IOException("Remote config fetch failed: system property backend.url is not set");
        HttpURLConnection connection = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + "/remote-config").openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(10_000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Remote config fetch failed: HTTP " + connection.getResponseCode());
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                JsonElement json = JsonParser.parseReader(reader);
                if (!json.isJsonObject()) throw new IOException("Remote config fetch failed: the reply is not a JSON object");
                Map<String, String> values = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                    JsonElement value = entry.getValue();
                    values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
                return values;
            } catch (RuntimeException e) {
                throw new IOException("Remote config fetch failed: " + e.getMessage(), e);
            }
        } finally {
            connection.disconnect();
        }
    }

    public String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }
}
