/*
 * Translates a chat message's text through the remote translate endpoint with Volley, backed by an
 * in-memory cache kept per target language. A caller gets the shared instance, sets a token, then
 * calls translateTextFormLangToLang. A cache hit answers at once; otherwise a POST is queued and a
 * 500 ms timer is started. The response, error and timer handlers share a two-element flag array,
 * so the timer reports waiting only if no answer has come yet, and an answer arriving after that
 * notice goes to messagePostTranslated instead. Each outcome is written into the model's
 * translated text and state (1 translated, 2 waiting, 3 not translated) before its callback runs.
 */
package com.telbelia.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.model.ChatMessageModel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslationApi extends NetworkManager {
    private static final String TAG = "TranslationAPI";
    private static final String uri = "https://api.cognitive.microsofttranslator.com/translate?api-version=3.0";

    /**
     * Maps a target-language code to a map from source text to its translation; the source
     * language is not part of the key.
     */
    public static HashMap<String, HashMap<String, String>> localeItems;
    /**
     * The inner map of the language being translated to; a response sets it to its own request's
     * map before it stores into it.
     */
    private static HashMap<String, String> currentLocalewords;

    private static TranslationApi sharedInstance;
    /**
     * Created from the first context passed in; contexts passed on later calls are not used for
     * it.
     */
    private RequestQueue queue;

    private final String appid = "Bearer";

    /**
     * While null, every translation request ends at once as not translated, cached or not.
     */
    private String translationToken = null;

    /**
     * Cache hits and answers that come before the waiting notice go to messageTranslated; early
     * exits and errors before that notice go to messageNotTranslated; the 500 ms notice goes to
     * messageTranslatedInWatingState; any answer after it goes to messagePostTranslated.
     */
    public interface TranslationServiceInterface {
        void messageTranslated(ChatMessageModel chatMessageModel);

        void messageNotTranslated(ChatMessageModel chatMessageModel);

        void messageTranslatedInWatingState(ChatMessageModel chatMessageModel);

        void messagePostTranslated(ChatMessageModel chatMessageModel);
    }

    public TranslationApi() {

    }

    public static TranslationApi getSharedInstance() {

        if (sharedInstance == null)
            sharedInstance = TranslationApi.init();

        return sharedInstance;
    }

    /**
     * Assigns the static field itself and starts an empty cache, so the first getSharedInstance
     * call also clears any cached words.
     */
    private static TranslationApi init() {
        sharedInstance = new TranslationApi();
        TranslationApi.resetCachedWords();
        return sharedInstance;
    }

    /**
     * A body such as [{"translations":[{"text":"Hallo"}]}] yields "Hallo". A parse failure leaves
     * translationText empty, so the checks below end in state 3 rather than keeping a partial
     * result.
     */
    private static void handleTranslationResponse(ChatMessageModel chatMessageModel, Boolean[] flags, TranslationServiceInterface tsi, String reponse) {
        Log.d("logapp1", "TranslationApi - translate from request");
        String translationText = "";

        try {
            JSONArray jsonArray = new JSONArray(reponse);
            JSONObject data = jsonArray.getJSONObject(0);
            JSONArray nestedTranslations = data.getJSONArray("translations");

            translationText = nestedTranslations.getJSONObject(0).getString("text");
        } catch (Exception e) {
            chatMessageModel.messageTextTranslated = "";
            chatMessageModel.state = 3;
            e.printStackTrace();
        }

        chatMessageModel.messageTextTranslated = translationText.trim();

        // True when the waiting notice already went out, so the result is reported as a late one.
        if (flags[0]) {
            // An empty translation, or one equal to the source ignoring case, counts as not
            // translated (state 3) and is not cached.
            if (chatMessageModel.messageTextTranslated.isEmpty() || translationText.toLowerCase().equals(chatMessageModel.messageText.toLowerCase())) {
                chatMessageModel.messageTextTranslated = "";
                chatMessageModel.state = 3;
            } else {
                chatMessageModel.state = 1;
                if (currentLocalewords != null) {
                    currentLocalewords.put(chatMessageModel.messageText, chatMessageModel.messageTextTranslated);
                }
            }
            tsi.messagePostTranslated(chatMessageModel);
        } else {
            if (chatMessageModel.messageTextTranslated.isEmpty() || translationText.toLowerCase().equals(chatMessageModel.messageText.toLowerCase())) {
                chatMessageModel.messageTextTranslated = "";
                chatMessageModel.state = 3;
            } else {
                chatMessageModel.state = 1;
                if (currentLocalewords != null) {
                    currentLocalewords.put(chatMessageModel.messageText, chatMessageModel.messageTextTranslated);
                }
            }
            // An empty result, such as from a parse failure, ends in state 3.
            if (chatMessageModel.messageTextTranslated.equals("")) {
                chatMessageModel.state = 3;
            }

            tsi.messageTranslated(chatMessageModel);
        }

        // Marking the request finished makes a still-pending waiting callback return without doing
        // anything.
        flags[0] = Boolean.FALSE;
        flags[1] = Boolean.TRUE;
    }

    /**
     * Clears the text and reports failure through the callback that matches whether the waiting
     * notice was already sent.
     */
    private static void handleTranslationError(ChatMessageModel chatMessageModel, Boolean[] flags, TranslationServiceInterface tsi, VolleyError e) {
        chatMessageModel.messageTextTranslated = "";
        chatMessageModel.state = 3;
        if (flags[0]) {
            tsi.messagePostTranslated(chatMessageModel);
        } else {
            tsi.messageNotTranslated(chatMessageModel);
        }
        flags[0] = Boolean.FALSE;
        flags[1] = Boolean.TRUE;
    }

    private static void handleTranslationWaiting(Boolean[] flags, ChatMessageModel chatMessageModel, TranslationServiceInterface tsi) {

        // An answer or error already handled the message, so no waiting state is reported.
        if (flags[1]) return;

        chatMessageModel.messageTextTranslated = "";
        chatMessageModel.state = 2;
        tsi.messageTranslatedInWatingState(chatMessageModel);

        // Setting flags[0] sends the eventual answer or error to messagePostTranslated.
        flags[0] = Boolean.TRUE;
        flags[1] = Boolean.TRUE;

    }

    /**
     * Replaces the whole cache with an empty map for each listed code; a target language outside
     * this list gets no inner map, so its translations are never cached.
     */
    public static void resetCachedWords() {
        localeItems = new HashMap<>();
        localeItems.put("en", new HashMap<>());
        localeItems.put("ar", new HashMap<>());
        localeItems.put("de", new HashMap<>());
        localeItems.put("es", new HashMap<>());
        localeItems.put("fr", new HashMap<>());
        localeItems.put("hi", new HashMap<>());
        localeItems.put("it", new HashMap<>());
        localeItems.put("ja", new HashMap<>());
        localeItems.put("nl", new HashMap<>());
        localeItems.put("pl", new HashMap<>());
        localeItems.put("pt", new HashMap<>());
        localeItems.put("ru", new HashMap<>());
        localeItems.put("zh", new HashMap<>());
        localeItems.put("sk", new HashMap<>());
        localeItems.put("ms", new HashMap<>());
        localeItems.put("fi", new HashMap<>());
        localeItems.put("in", new HashMap<>());
        localeItems.put("th", new HashMap<>());
        localeItems.put("da", new HashMap<>());
        localeItems.put("nb", new HashMap<>());
        localeItems.put("hu", new HashMap<>());
        localeItems.put("cs", new HashMap<>());
        localeItems.put("vi", new HashMap<>());
        localeItems.put("iw", new HashMap<>());
        localeItems.put("ro", new HashMap<>());
        localeItems.put("ko", new HashMap<>());
        localeItems.put("sv", new HashMap<>());
        localeItems.put("uk", new HashMap<>());

    }

    public void setMicrosoftToken(String token) {
        translationToken = token;
    }

    public void translateTextFormLangToLang(String langFrom, String langTo, ChatMessageModel chatMessageModel, TranslationServiceInterface tsi, Context context) {
        Boolean[] flags = new Boolean[2];
        flags[0] = Boolean.FALSE;
        flags[1] = Boolean.FALSE;

        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }

        // Checked before the cache, so a missing token or empty target language blocks even cached
        // answers.
        if (translationToken == null || langTo.equals("")) {
            chatMessageModel.messageTextTranslated = "";
            chatMessageModel.state = 3;
            tsi.messageNotTranslated(chatMessageModel);
            return;
        }

        try {
            if (localeItems != null) {
                currentLocalewords = localeItems.get(langTo);
                if (currentLocalewords != null) {
                    if (currentLocalewords.containsKey(chatMessageModel.messageText)) {
                        chatMessageModel.state = 1;
                        chatMessageModel.messageTextTranslated = currentLocalewords.get(chatMessageModel.messageText);
                        tsi.messageTranslated(chatMessageModel);
                        Log.d("logapp1", "TranslationApi - translate from cache");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup rebuilds an empty cache and carries on to the network
            // request.
            e.printStackTrace();
            resetCachedWords();
        }


        String srcText = chatMessageModel.messageText;

        // With langFrom "en" and langTo "de" this gives "&from=en&to=de", appended after the
        // api-version query.
        String params = String.format("&%s%s&%s%s", "from=", langFrom, "to=", langTo);
        String urlMicrosoft = String.format("%s%s", uri, params);

        JSONObject object = new JSONObject();
        try {
            object.put("text", srcText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The service takes an array of text objects, so text "Hi" is sent as [{"text":"Hi"}], and
        // the response is read at index 0.
        final String requestBody = "[" + object.toString() + "]";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlMicrosoft, response -> {
            currentLocalewords = localeItems != null ? localeItems.get(langTo) : null;
            TranslationApi.handleTranslationResponse(chatMessageModel, flags, tsi, response);
        }, error -> TranslationApi.handleTranslationError(chatMessageModel, flags, tsi, error)) {
            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("UTF-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map getHeaders() {
                HashMap params = new HashMap();
                params.put("Content-Type", "application/json");
                // Produces "Bearer <token>" from the token current when Volley builds the headers.
                params.put("Authorization", String.format("%s %s", appid, translationToken));
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        // Each attempt may take up to 2000 ms, with Volley's default retry count and backoff, so
        // the 500 ms waiting notice normally fires before a slow request gives up.
        int MY_SOCKET_TIMEOUT_MS = 2000;

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Log.i(TAG, "translateTextFormLangToLang: " + stringRequest);

        queue.add(stringRequest);

        // Report a waiting state if no answer has arrived after half a second
        final Handler handler = new Handler();
        handler.postDelayed(() -> handleTranslationWaiting(flags, chatMessageModel, tsi), 500);

    }

}
