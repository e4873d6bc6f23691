package app.ui.listeners;

import java.util.Map;

/**
 * Receives the profile fields UpdateProfileLayout collected, nested under the "user" key, once
 * its last page is confirmed.
 */
public interface UpdateProfileInterface {
    void uploadProfile(Map<String, Object> userMap);
}
