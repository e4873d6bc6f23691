/*
 * Builds and updates JSON payloads kept on a VideoChatInteractor, writing them back onto its
 * dialogData and originExtraUserData fields as a side effect. Both payloads are a wrapper holding
 * one inner object under a fixed key. DialogData stores that inner object as a string, while
 * ExtraUserData stores it as a nested object. Each method returns either the wrapper now on the
 * interactor or only the inner object, chosen by returnWrapper. Any JSONException prints a stack
 * trace and returns a fresh empty object.
 */
package com.user;

import com.lanritia.VideoChatInteractor;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonUtils {
    /**
     * A non-empty dialogData must hold its inner object as text under DialogData. That text is
     * parsed, then the extmap, translate and language entries are set, plus preview when one
     * exists. returnWrapper is unboxed, so a null value throws rather than being caught.
     */
    public static JSONObject createUDDMessageWithInfo(VideoChatInteractor interactor, Boolean returnWrapper) {
        try {
            JSONObject dialogData = interactor.dialogData;
            JSONObject info;
            JSONObject wrapper;
            // An existing but empty dialogData falls into the else branch. The new wrapper is then
            // unused, because the inner text is written into the existing empty object below.
            if (dialogData != null && dialogData.length() != 0) {
                info = new JSONObject(interactor.dialogData.getString("DialogData"));
                wrapper = null;
            } else {
                wrapper = new JSONObject();
                info = new JSONObject();
            }
            info.put("extmap_allow_mixed", true);
            info.put("translate", interactor.translationStateModel.getRequireTranslateMessages());
            info.put("language", interactor.translationStateModel.getTranslateFrom());
            String preview = interactor.lastCapturedPreviewInBase64;
            if (preview != null) {
                info.put("preview", preview);
            }
            JSONObject currentDialogData = interactor.dialogData;
            if (currentDialogData != null) {
                currentDialogData.put("DialogData", info.toString());
            } else {
                if (wrapper != null) {
                    wrapper.put("DialogData", info.toString());
                }
                // This branch is only reached when dialogData was null, so wrapper here is the
                // freshly created object and becomes the interactor's dialogData.
                interactor.dialogData = wrapper;
            }
            if (returnWrapper) {
                return interactor.dialogData;
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Adds one boolean entry to the extra-user-data object. For a non-empty wrapper, the
     * ExtraUserData entry is parsed from its text form, updated and put back as a nested object. A
     * null or empty wrapper is replaced by a new one holding only this key. An existing key has
     * its value overwritten.
     */
    public static JSONObject putToExtraUserDataWithBoolValue(String key, Boolean value, VideoChatInteractor interactor,
            Boolean returnWrapper) {
        try {
            JSONObject originExtraUserData = interactor.originExtraUserData;
            JSONObject extraUserData;
            if (originExtraUserData != null && originExtraUserData.length() != 0) {
                extraUserData = new JSONObject(interactor.originExtraUserData.getString("ExtraUserData"));
                extraUserData.put(key, value);
                interactor.originExtraUserData.put("ExtraUserData", extraUserData);
            } else {
                JSONObject wrapper = new JSONObject();
                extraUserData = new JSONObject();
                extraUserData.put(key, value);
                wrapper.put("ExtraUserData", extraUserData);
                interactor.originExtraUserData = wrapper;
            }
            if (returnWrapper) {
                return interactor.originExtraUserData;
            }
            return extraUserData;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Same flow as the boolean variant, with an int value. A non-empty wrapper without an
     * ExtraUserData entry throws, leaving the interactor unchanged and returning an empty object.
     */
    public static JSONObject putToExtraUserDataWithIntValue(String key, int value, VideoChatInteractor interactor,
            Boolean returnWrapper) {
        try {
            JSONObject originExtraUserData = interactor.originExtraUserData;
            JSONObject extraUserData;
            if (originExtraUserData != null && originExtraUserData.length() != 0) {
                extraUserData = new JSONObject(interactor.originExtraUserData.getString("ExtraUserData"));
                extraUserData.put(key, value);
                interactor.originExtraUserData.put("ExtraUserData", extraUserData);
            } else {
                JSONObject wrapper = new JSONObject();
                extraUserData = new JSONObject();
                extraUserData.put(key, value);
                wrapper.put("ExtraUserData", extraUserData);
                interactor.originExtraUserData = wrapper;
            }
            if (returnWrapper) {
                return interactor.originExtraUserData;
            }
            return extraUserData;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Same flow with a JSONObject value, which ends up nested under the key inside the inner
     * object.
     */
    public static JSONObject putToExtraUserDataWithJsonObjectValue(String key, JSONObject value,
            VideoChatInteractor interactor, Boolean returnWrapper) {
        try {
            JSONObject originExtraUserData = interactor.originExtraUserData;
            JSONObject extraUserData;
            if (originExtraUserData != null && originExtraUserData.length() != 0) {
                extraUserData = new JSONObject(interactor.originExtraUserData.getString("ExtraUserData"));
                extraUserData.put(key, value);
                interactor.originExtraUserData.put("ExtraUserData", extraUserData);
            } else {
                JSONObject wrapper = new JSONObject();
                extraUserData = new JSONObject();
                extraUserData.put(key, value);
                wrapper.put("ExtraUserData", extraUserData);
                interactor.originExtraUserData = wrapper;
            }
            if (returnWrapper) {
                return interactor.originExtraUserData;
            }
            return extraUserData;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Same flow with a String value; putting a null value removes the key from the inner object
     * instead.
     */
    public static JSONObject putToExtraUserDataWithStringValue(String key, String value, VideoChatInteractor interactor,
            Boolean returnWrapper) {
        try {
            JSONObject originExtraUserData = interactor.originExtraUserData;
            JSONObject extraUserData;
            if (originExtraUserData != null && originExtraUserData.length() != 0) {
                extraUserData = new JSONObject(interactor.originExtraUserData.getString("ExtraUserData"));
                extraUserData.put(key, value);
                interactor.originExtraUserData.put("ExtraUserData", extraUserData);
            } else {
                JSONObject wrapper = new JSONObject();
                extraUserData = new JSONObject();
                extraUserData.put(key, value);
                wrapper.put("ExtraUserData", extraUserData);
                interactor.originExtraUserData = wrapper;
            }
            if (returnWrapper) {
                return interactor.originExtraUserData;
            }
            return extraUserData;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
