/*
 * Holds device telephony details and keeps registration data in shared preferences, encrypted with
 * RC4 under a fixed key. The constructor creates the preferences manager first and then fills the
 * telephony fields, which stay null when the phone-state permission is missing.
 * writeDataToExtStorage serialises four registration fields to JSON before encrypting.
 * readDataFromExtStorage reverses that and hands both the Gson-mapped object and the raw JSON to a
 * callback.
 */
package com.user;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.lanritia.RegistrationData;
import com.utils.RC4;
import com.utils.SharedPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhoneState {
    public String imei;
    public String phoneNumber;
    public String simCountryIso;
    private String TAG = "ometvlog";
    private final SharedPreferencesManager sharedPreferencesManager;
    
    public UserPhoneState(Context context) {
        sharedPreferencesManager = new SharedPreferencesManager(context);
        refreshPhoneStateData(context);
    }
    
    /**
     * Turns the checked JSONException into an unchecked one, so the four writes below need no try
     * block.
     */
    private static void jsonPut(JSONObject json, String param, Object data) {
        try {
            json.put(param, data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Read Registration User data from shared preferences
     */
    public void readDataFromExtStorage(ReadLocalStorageHandler handler) {
        RegistrationData data = null;
        JSONObject json = null;
        try {
            String encrypted = sharedPreferencesManager.fetchEncryptedLobbyLoginDataString();
            String decrypted = RC4.decryptData(encrypted, "STORAGE_KEY_PLACEHOLDER");
            json = new JSONObject(decrypted);
            data = new GsonBuilder().disableHtmlEscaping().create().fromJson(decrypted, RegistrationData.class);
        } catch (Exception e) {}
        // The handler is called exactly once, synchronously. A missing, undecryptable or
        // unparsable entry gives null for both values. A Gson mapping failure after a successful
        // parse gives the JSON but null data.
        handler.result(data, json);
    }
    
    public void refreshPhoneStateData(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission the fields keep their earlier values, which are null on
                // the first call from the constructor.
                return;
            }
            // A null country ISO makes toUpperCase throw before the number and device id are read.
            // The catch only logs, so those later fields keep their old values.
            simCountryIso = telephonyManager.getSimCountryIso().toUpperCase();
            phoneNumber = telephonyManager.getLine1Number();
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, "telephonyManager: error");
        }
    }
    
    /**
     * Write Registration User Data to shared preferences
     */
    public void writeDataToExtStorage(RegistrationData data) {
        JSONObject json = new JSONObject();
        jsonPut(json, "UserId", data.getUserId());
        jsonPut(json, "Hmac", data.getHmac());
        jsonPut(json, "InitalAddr", data.getInitalAddr());
        jsonPut(json, "CreatedAt", data.getCreatedAt());
        // Encrypted with the same key that readDataFromExtStorage decrypts with, so the two must
        // change together.
        String encrypted = RC4.encryptData(json.toString(), "STORAGE_KEY_PLACEHOLDER");
        sharedPreferencesManager.storeEncryptedLobbyLoginDataString(encrypted);
    }
}
