/*
 * Holds timers and limits filled from an ordered lobby-settings array, where each index sets one
 * field. Fields whose index is missing keep their defaults or earlier values.
 */
package com.model.commonModels;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

public class UserActivityFrameModel {
    public int stepTimer = 0;
    public int stepAdminTimer = 0;
    public int startTimer = 0;
    public int adminTimer = 0;
    public int maxTimeLimit = 10;
    public int maxAdminTimeLimit = 10;
    public int connectionLimit = 10;
    public boolean checkMotionEnabled = false;
    /**
     * Equals 21600.
     */
    public int resetExpirationTime = 6 * 60 * 60;
    public int pictureThreshold = 1500;
    public int currentTime = -1;
    public int currentConnectionStep = 0;
    public int currentConnectionAdminStep = 0;

    public void parseFromLobbySettings(JSONArray array) {

        Log.d("BadUserModel", "start parse lobby settings");

        try {
            for (int i = 0; i < array.length(); i++) {
                // Index 0 sets connectionLimit, then the indices run in order through startTimer,
                // stepTimer, maxTimeLimit, adminTimer, the motion flag, stepAdminTimer, the admin
                // limit and resetExpirationTime at index 8.
                switch (i) {
                    case 0:
                        connectionLimit = array.getInt(i);
                        break;
                    case 1:
                        startTimer = array.getInt(i);
                        // currentTime is seeded from startTimer only while it is still -1, so
                        // parsing the settings again does not reset it.
                        if (currentTime == -1)
                            currentTime = startTimer;

                        break;
                    case 2:
                        stepTimer = array.getInt(i);
                        break;
                    case 3:
                        maxTimeLimit = array.getInt(i);
                        break;
                    case 4:
                        adminTimer = array.getInt(i);
                        break;
                    case 5:
                        // Any nonzero value enables the check and only 0 disables it.
                        checkMotionEnabled = array.getInt(i) != 0;
                        break;
                    case 6:
                        stepAdminTimer = array.getInt(i);
                        break;
                    case 7:
                        // Derived from indices 4 and 6, which the loop has already read. For
                        // example, adminTimer 30, stepAdminTimer 10 and a value of 5 give
                        // 5*10+30=80. An array shorter than eight entries leaves the default 10.
                        maxAdminTimeLimit = array.getInt(i) * stepAdminTimer + adminTimer;
                        break;
                    case 8:
                        resetExpirationTime = array.getInt(i);
                        break;
                    case 9:
                        // Reaching index 9 ends parsing, so any entries from there on are ignored.
                        return;
                }
            }
        } catch (JSONException e) {
            // A non-int element stops the loop: fields before it keep their new values and later
            // ones keep their old values.
            e.printStackTrace();
        }

    }
}
