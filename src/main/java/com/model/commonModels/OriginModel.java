/*
 * Builds an OriginModel from the PerOriginData entry of a JSON object and keeps the defaults when
 * that entry is absent or broken.
 */
package com.model.commonModels;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginModel {
    private static String TAG = "OriginModel";

    public String url = "";
    public int viewPosition = -1;

    public int minVersionCode = 0;

    public static OriginModel specifyOriginInfo(JSONObject json) {
        OriginModel originModel = new OriginModel();

        if(json.has("PerOriginData")){

            try {
                // The entry may arrive either as a nested object or as a JSON-encoded string, and
                // both forms are handled here.
                JSONObject perOriginData = json.get("PerOriginData") instanceof JSONObject ? json.getJSONObject("PerOriginData") : new JSONObject(json.getString("PerOriginData"));
                originModel.url = perOriginData.getString("url");
                originModel.viewPosition = perOriginData.getInt("viewPosition");

                originModel.minVersionCode = perOriginData.getInt("minVersionCode");
            } catch (JSONException e) {
                Log.e(TAG,String.valueOf(e));
            }
        }
        return originModel;
    }
}
