/*
 * Fetches a word list through CommonApi and reads the response with Gson into ExplicitWordsData.
 * Its data field is decrypted with RC4 under this class's key, and the plaintext is parsed as a
 * JSON array of strings. The result goes to the caller's GenericModelHandler. One lazily created
 * instance is shared through shared().
 */
package com.model.commonModels;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lanritia.ExplicitWordsData;
import com.telbelia.http.CommonApi;
import com.telbelia.http.NetworkManagerHandler;
import com.telbelia.http.StringResponse;
import com.utils.RC4;

import org.json.JSONArray;
import org.json.JSONException;

public class ExcplicitWords {
    private static String TAG = "GenericModel";
    private static String rc4KeyBadWords = "RC4_KEY_PLACEHOLDER";

    /**
     * Marked volatile so that the double-checked locking in shared() never hands another thread a
     * partly built instance.
     */
    private volatile static ExcplicitWords instance = null;

    /**
     * The first check avoids locking once the instance exists, and the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static ExcplicitWords shared() {
        if (instance == null) {
            synchronized (ExcplicitWords.class) {
                if (instance == null)
                    instance = new ExcplicitWords();
            }
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }
    public static String getRc4KeyBadWords() {
        return rc4KeyBadWords;
    }

    public void getBadWords(GenericModelHandler handler) {
        CommonApi.shared().getBadWords(new NetworkManagerHandler() {
            @Override
            public void failure(VolleyError error) {
                // Only network failures reach failure(), and they arrive as the error's string
                // form.
                handler.failure(error.toString());
            }

            @Override
            public void success(StringResponse jsonObjectResponse) {

                String string = jsonObjectResponse.getResponse();
                Gson gson = new Gson();
                ExplicitWordsData o = gson.fromJson(string, ExplicitWordsData.class);
                String data = o.getData();
                data = RC4.decryptData(data, getRc4KeyBadWords());

                // If the decrypted text is not a JSON array, the error is only logged and array
                // stays null, so the handler receives success with an empty array rather than
                // failure.
                JSONArray array = null;
                try {
                    array = new JSONArray(data);
                } catch (JSONException e) {
                    Log.e(getTag(), String.valueOf(e));
                }

                String[] words = new String[0];
                if (array != null) {
                    words = new String[array.length()];
                }
                if (array != null) {
                    // An element that getString rejects is logged and its slot stays null, so the
                    // result keeps the array's full length.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            words[i] = array.getString(i);
                        } catch (JSONException e) {
                            Log.e(getTag(), String.valueOf(e));
                        }
                    }
                }

                handler.success(words);
            }
        });
    }
}
