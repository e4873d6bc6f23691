package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.services.FirebaseRemoteConfigService;
import com.services.URLConfigModel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The lobby WebSocket URLs the register and login workers connect to, and the host names the
 * sockets announce (SNI). The URLs come from the remote config's API_URLS (URLConfigModel); the
 * last ones received are saved, so a start whose fetch has not finished yet still uses them.
 */
public final class UrlConfig {
    private static final String PREFERENCES = "urlConfig";
    private static final String SAVED_CONFIG = "API_URLS";
    /**
     * LinkedHashSet keeps hosts in first-registered order and drops repeats. Only the two
     * synchronized methods below touch it.
     */
    private static final Set<String> domains = new LinkedHashSet<>();

    /**
     * Read once when the class loads, from whatever the model holds then; update and
     * loadSavedConfig replace both later.
     */
    public static String loginWsUrl = FirebaseRemoteConfigService.INSTANCE.getFirebaseRemoteConfigModel().getUrlConfig().getLoginWSURL();
    public static String registerWsUrl = FirebaseRemoteConfigService.INSTANCE.getFirebaseRemoteConfigModel().getUrlConfig().getRegisterWSURL();

    private UrlConfig() {
    }

    /** Takes the lobby URLs of the given config. */
    public static void update(URLConfigModel config) {
        loginWsUrl = config.getLoginWSURL();
        registerWsUrl = config.getRegisterWSURL();
    }

    /**
     * Saves the URLs the remote config delivered; while it has delivered none (only the defaults
     * are there), the saved ones are put back into the remote config model. Either way the lobby
     * URLs are then taken from it.
     */
    public static void loadSavedConfig(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        URLConfigModel config = FirebaseRemoteConfigService.INSTANCE.getFirebaseRemoteConfigModel().getUrlConfig();
        String saved = preferences.getString(SAVED_CONFIG, null);
        // Equal to a fresh URLConfigModel means the model still holds only its defaults.
        if (!config.equals(new URLConfigModel())) {
            // apply() writes in the background, so the saved copy may lag for a moment after this
            // returns.
            preferences.edit().putString(SAVED_CONFIG, new Gson().toJson(config)).apply();
        } else if (saved != null) {
            // The saved JSON is put back into the remote config model, so other readers of the
            // model get the same URLs.
            config = new Gson().fromJson(saved, URLConfigModel.class);
            FirebaseRemoteConfigService.INSTANCE.getFirebaseRemoteConfigModel().setUrlConfig(config);
        }
        update(config);
    }

    /** Remembers the host of url among the server names the sockets announce. */
    public static synchronized void registerDomain(String url) {
        // A URL with no host, such as a relative path, registers nothing.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            domains.add(host);
        }
    }

    public static synchronized String[] getDomains() {
        // A new array each call; hosts registered later do not show up in an array already
        // returned.
        return domains.toArray(new String[0]);
    }
}
