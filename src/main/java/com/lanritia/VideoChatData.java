/*
 * Keeps a session's token, HMAC and data string in static fields, filled from SessionUserData JSON
 * that is also stored on SocialNetworkCurrentUser's session. updateVideoChatData parses a response
 * and saves the raw JSON to shared preferences only when it has a token, then loads the fields.
 * restoreVideoChatData reloads them from that saved string. clear resets preferences, session and
 * fields.
 */
package com.lanritia;

import android.content.Context;

import com.google.gson.Gson;
import com.model.profile.socialNetworkUser.SocialNetworkCurrentUser;
import com.model.session.SessionUser;
import com.model.session.SessionUserData;
import com.utils.SharedPreferencesManager;

public final class VideoChatData {
    private static String videoChatHmac;
    public static final VideoChatData INSTANCE = new VideoChatData();

    /**
     * Public and non-final, so it can change without going through setVideoChatDataStr.
     */
    public static String videoChatDataStr;
    private static String token;

    private VideoChatData() {
    }

    private static void parseString(String json) {
        SocialNetworkCurrentUser socialNetworkCurrentUser = SocialNetworkCurrentUser.INSTANCE;
        // Gson can return null here, and the null check below then leaves the static fields
        // holding their previous values.
        socialNetworkCurrentUser.getSession().setData(new Gson().fromJson(json, SessionUserData.class));
        SessionUserData data = socialNetworkCurrentUser.getSession().getData();
        if (data != null) {
            videoChatHmac = data.getVideochatHmac();
            token = data.getToken();
            videoChatDataStr = data.getVideochatData();
        }
    }

    public static void clear(Context context) {
        new SharedPreferencesManager(context).clear();
        // The session is replaced and all three fields are nulled, so every getter returns null
        // until new data is loaded.
        SocialNetworkCurrentUser.INSTANCE.setSession(new SessionUser());
        videoChatDataStr = null;
        videoChatHmac = null;
        token = null;
    }

    public static String getToken() {
        return token;
    }

    public static String getVideoChatDataStr() {
        return videoChatDataStr;
    }

    public static String getVideoChatHmac() {
        return videoChatHmac;
    }

    public static void restoreVideoChatData(Context context) {
        String fetchSocialLoginString = new SharedPreferencesManager(context).fetchSocialLoginString();
        if (fetchSocialLoginString != null) {
            parseString(fetchSocialLoginString);
        }
    }

    public static void setToken(String token) {
        VideoChatData.token = token;
    }

    public static void setVideoChatDataStr(String videoChatDataStr) {
        VideoChatData.videoChatDataStr = videoChatDataStr;
    }

    public static void setVideoChatHmac(String videoChatHmac) {
        VideoChatData.videoChatHmac = videoChatHmac;
    }

    public static void updateVideoChatData(Context context, String response) {
        SocialNetworkCurrentUser socialNetworkCurrentUser = SocialNetworkCurrentUser.INSTANCE;
        socialNetworkCurrentUser.getSession().setData(new Gson().fromJson(response, SessionUserData.class));
        SessionUserData data = socialNetworkCurrentUser.getSession().getData();
        // A response without a token still reaches the session and the fields but is not saved, so
        // restoreVideoChatData cannot bring it back.
        if (data != null && data.getToken() != null) {
            new SharedPreferencesManager(context).storeSocialLoginString(response);
        }
        // parseString parses the same JSON a second time and sets the session data again before
        // copying the three fields.
        parseString(response);
    }
}
