/*
 * Persists app settings and cached server strings in one private SharedPreferences file opened in
 * the constructor, with each value under a fixed key string assigned there. Every store method
 * writes through a single Editor created once and then calls apply(). apply() updates the
 * in-memory values at once, so a fetch right after sees them, while the disk write finishes in the
 * background. Fetch methods check contains() first: absent strings come back as null, absent
 * numbers as 0 and absent booleans as false, except where a caller default or a tri-state Boolean
 * is used. clear and deleteRecordFor remove entries through the same Editor.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesManager {
    private final SharedPreferences sharedPreferences;
    /**
     * One Editor shared by every write; each apply() commits all edits queued on it so far.
     */
    private final SharedPreferences.Editor editor;
    /**
     * Passed as the getString default only after contains() has confirmed the key, so callers
     * never get this for a missing key; they get null.
     */
    private final String unstoredStringValue = "";

    private final String socialLoginStringKey;
    private final String isLoginFlowCompletedKey;
    private final String userStringKey;
    private final String lobbyBanDataStringKey;
    private final String socialLimitsStringKey;
    private final String fcmTokenStringKey;
    private final String fcmTokenTimeStringKey;
    private final String userSexKey;
    private final String lobbyRegistrationStringKey;
    private final String lobbyLoginDataStringKey;
    private final String encryptedLobbyLoginDataStringKey;
    private final String emojiStringKey;
    private final String searchStringKey;
    private final String newMessagesCountStringKey;
    private final String newFavoritedYouCountStringKey;
    private final String relationshipsListStringKey;
    private final String countriesListStringKey;
    private final String appLanguageStringKey;
    private final String tosAcceptedKey;
    private final String ageAcceptedKey;
    private final String defaultSystemLanguageKey;
    private final String topCountriesListKey;
    private final String userDefinedCountriesListKey;
    private final String videochatCountryCodeKey;
    private final String isTranslateMessagesInVideochatKey;
    private final String videochatSelectedSexPositionKey;
    private final String useOkHTTPKey;
    private final String areYouThereStateTimeKey;
    private final String areYouThereResetTimeKey;
    private final String areYouThereAdminTimerKey;
    private final String areYouThereStateBase64ImageKey;
    private final String notificationPeriodKey;
    private final String storageName = "omeTv";

    private final Context context;

    /**
     * Opens the file in MODE_PRIVATE, so only this app can read it, and creates the one Editor
     * used by all writes. The context is otherwise used only by getContext.
     */
    public SharedPreferencesManager(Context context) {
        this.context = context;
        String preferencesName = "omeTv";
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        this.sharedPreferences = preferences;
        SharedPreferences.Editor preferencesEditor = this.sharedPreferences.edit();
        this.editor = preferencesEditor;
        // The key text is what is saved on disk and may differ from the field name, as here.
        // Changing any literal below leaves values saved under the old text unread, so fetches
        // fall back to their absent-key result.
        this.socialLoginStringKey = "videoChatData";
        this.isLoginFlowCompletedKey = "isLoginFlowCompletedKey";
        this.userStringKey = "userStringKey";
        this.lobbyBanDataStringKey = "lobbyBanDataStringKey";
        this.socialLimitsStringKey = "socialLimitsStringKey";
        this.fcmTokenStringKey = "fcmTokenStringKey";
        this.fcmTokenTimeStringKey = "fcmTokenTimeStringKey";
        this.userSexKey = "userSexKey";
        this.lobbyRegistrationStringKey = "lobbyRegistrationStringKey";
        this.lobbyLoginDataStringKey = "lobbyLoginDataStringKey";
        // Saved under "userId"; store and fetch of this entry both use this field, so they stay
        // paired whatever the text.
        this.encryptedLobbyLoginDataStringKey = "userId";
        this.emojiStringKey = "emojiStringKey";
        this.searchStringKey = "searchStringKey";
        this.newMessagesCountStringKey = "newMessagesCountStringKey";
        this.newFavoritedYouCountStringKey = "newFavoritedYouCountStringKey";
        this.relationshipsListStringKey = "relationshipsListStringKey";
        this.countriesListStringKey = "countriesListStringKey";
        this.appLanguageStringKey = "appLanguageStringKey";
        // The suffix is part of the saved key: with a different literal an earlier acceptance is
        // not found and fetchTOSAccepted returns false again. The same holds for the age key
        // below.
        this.tosAcceptedKey = "tos_accepted14";
        this.ageAcceptedKey = "age_accepted14";
        this.defaultSystemLanguageKey = "defaultSystemLanguageKey";
        this.topCountriesListKey = "topCountriesListKey";
        this.userDefinedCountriesListKey = "userDefinedCountriesListKey";
        this.videochatCountryCodeKey = "videochatCountryCodeKey";
        this.isTranslateMessagesInVideochatKey = "isTranslateMessagesInVideochatKey";
        this.videochatSelectedSexPositionKey = "videochatSelectedSexPositionKey";
        this.useOkHTTPKey = "useOkHTTPKey";
        this.areYouThereStateTimeKey = "areYouThereStateTimeKey";
        this.areYouThereResetTimeKey = "areYouThereResetTimeKey";
        this.areYouThereAdminTimerKey = "areYouThereAdminTimerKey";
        this.areYouThereStateBase64ImageKey = "areYouThereStateBase64ImageKey";
        this.notificationPeriodKey = "notifiactionPeriodKey";
    }

    /**
     * Removes every entry in the file, not only those named in this class; afterwards
     * fetchIsLoginFlowCompleted returns null and both acceptance flags read false.
     */
    public final void clear() {
        this.editor.clear();
        this.editor.apply();
    }

    /**
     * Takes a raw key, such as one from the key getters below; removing a key that is not present
     * leaves the file unchanged.
     */
    public final void deleteRecordFor(String key) {
        this.editor.remove(key);
        this.editor.apply();
    }

    /**
     * A missing key and a stored false both give false, so callers cannot tell "never answered"
     * from "declined".
     */
    public final boolean fetchAgeAccepted() {
        return this.sharedPreferences.contains(this.ageAcceptedKey) ? this.sharedPreferences.getBoolean(this.ageAcceptedKey, false) : false;
    }

    /**
     * A stored value wins; with no entry, or one that reads as null, the caller's default is
     * returned, e.g. fetchAppLanguageString("en") with no entry gives "en".
     */
    public final String fetchAppLanguageString(String defaultLanguage) {
        if (this.sharedPreferences.contains(this.appLanguageStringKey)) {
            String stored = this.sharedPreferences.getString(this.appLanguageStringKey, defaultLanguage);
            if (stored != null) {
                return stored;
            }
        }
        return defaultLanguage;
    }

    /**
     * The caller's default is used only while the key is absent, e.g.
     * fetchAreYouThereAdminTimer(30) returns 30 until storeAreYouThereAdminTimer writes a value,
     * and that value after.
     */
    public final int fetchAreYouThereAdminTimer(int defaultValue) {
        return this.sharedPreferences.contains(this.areYouThereAdminTimerKey) ? this.sharedPreferences.getInt(this.areYouThereAdminTimerKey, defaultValue) : defaultValue;
    }

    /**
     * 0L means no reset time is stored; a stored 0 reads the same.
     */
    public final long fetchAreYouThereResetTime() {
        return this.sharedPreferences.contains(this.areYouThereResetTimeKey) ? this.sharedPreferences.getLong(this.areYouThereResetTimeKey, 0L) : 0L;
    }

    /**
     * Exposes the raw key, for example for deleteRecordFor.
     */
    public final String getUserStringKey() {
        return this.userStringKey;
    }

    /**
     * Returns the stored text, or null when nothing is stored. Putting a null string removes the
     * key in SharedPreferences, so storing null also reads back as null here.
     */
    public final String fetchBanDataString() {
        return this.sharedPreferences.contains(this.lobbyBanDataStringKey) ? this.sharedPreferences.getString(this.lobbyBanDataStringKey, this.unstoredStringValue) : null;
    }

    public final String fetchDefaultSystemLanguage() {
        // The "en" default applies only in the present-key branch; with no entry the result is
        // null, not "en".
        return this.sharedPreferences.contains(this.defaultSystemLanguageKey) ? this.sharedPreferences.getString(this.defaultSystemLanguageKey, "en") : null;
    }

    public final String fetchEmojiString() {
        return this.sharedPreferences.contains(this.emojiStringKey) ? this.sharedPreferences.getString(this.emojiStringKey, this.unstoredStringValue) : null;
    }

    /**
     * Same null-when-absent rule; the text is returned exactly as stored, with no decoding here.
     */
    public final String fetchEncryptedLobbyLoginDataString() {
        return this.sharedPreferences.contains(this.encryptedLobbyLoginDataStringKey) ? this.sharedPreferences.getString(this.encryptedLobbyLoginDataStringKey, (String)null) : null;
    }

    /**
     * 0L when no time has been stored.
     */
    public final long fetchFCMTokenTime() {
        return this.sharedPreferences.contains(this.fcmTokenTimeStringKey) ? this.sharedPreferences.getLong(this.fcmTokenTimeStringKey, 0L) : 0L;
    }

    public final String isLoginFlowCompletedKey() {
        return this.isLoginFlowCompletedKey;
    }

    /**
     * Tri-state: null if the key was never written or was removed, otherwise the stored flag.
     * storeIsLoginFlowCompleted, the only writer in this class, writes true.
     */
    public final Boolean fetchIsLoginFlowCompleted() {
        return this.sharedPreferences.contains(this.isLoginFlowCompletedKey) ? Boolean.valueOf(this.sharedPreferences.getBoolean(this.isLoginFlowCompletedKey, false)) : null;
    }

    public final boolean fetchIsTranslateMessagesInVideochat() {
        return this.sharedPreferences.contains(this.isTranslateMessagesInVideochatKey) ? this.sharedPreferences.getBoolean(this.isTranslateMessagesInVideochatKey, false) : false;
    }

    public final String fetchLobbyLoginDataString() {
        return this.sharedPreferences.contains(this.lobbyLoginDataStringKey) ? this.sharedPreferences.getString(this.lobbyLoginDataStringKey, this.unstoredStringValue) : null;
    }

    /**
     * Counts read 0 when absent, the same as a stored 0.
     */
    public final int fetchNewFavoritedYouCount() {
        return this.sharedPreferences.contains(this.newFavoritedYouCountStringKey) ? this.sharedPreferences.getInt(this.newFavoritedYouCountStringKey, 0) : 0;
    }

    public final int fetchNewMessagesCount() {
        return this.sharedPreferences.contains(this.newMessagesCountStringKey) ? this.sharedPreferences.getInt(this.newMessagesCountStringKey, 0) : 0;
    }

    /**
     * 0 when no period is stored.
     */
    public final int fetchNotificationPeriod() {
        return this.sharedPreferences.contains(this.notificationPeriodKey) ? this.sharedPreferences.getInt(this.notificationPeriodKey, 0) : 0;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * This and the string fetchers below return null for a missing key and the stored text
     * otherwise.
     */
    public final String fetchRelationshipsListString() {
        return this.sharedPreferences.contains(this.relationshipsListStringKey) ? this.sharedPreferences.getString(this.relationshipsListStringKey, this.unstoredStringValue) : null;
    }

    public final String fetchSearchString() {
        return this.sharedPreferences.contains(this.searchStringKey) ? this.sharedPreferences.getString(this.searchStringKey, this.unstoredStringValue) : null;
    }

    /**
     * null means no token has been stored yet; the "" default is not reached once the key exists.
     */
    public final String fetchSentFCMTokenString() {
        return this.sharedPreferences.contains(this.fcmTokenStringKey) ? this.sharedPreferences.getString(this.fcmTokenStringKey, "") : null;
    }

    public final String fetchSocialLimitsString() {
        return this.sharedPreferences.contains(this.socialLimitsStringKey) ? this.sharedPreferences.getString(this.socialLimitsStringKey, this.unstoredStringValue) : null;
    }

    public final String fetchSocialLoginString() {
        return this.sharedPreferences.contains(this.socialLoginStringKey) ? this.sharedPreferences.getString(this.socialLoginStringKey, this.unstoredStringValue) : null;
    }

    public final String fetchSocialNetworkCountriesListString() {
        return this.sharedPreferences.contains(this.countriesListStringKey) ? this.sharedPreferences.getString(this.countriesListStringKey, this.unstoredStringValue) : null;
    }

    public final String fetchSocialUserString() {
        return this.sharedPreferences.contains(this.userStringKey) ? this.sharedPreferences.getString(this.userStringKey, this.unstoredStringValue) : null;
    }

    public final boolean fetchTOSAccepted() {
        return this.sharedPreferences.contains(this.tosAcceptedKey) ? this.sharedPreferences.getBoolean(this.tosAcceptedKey, false) : false;
    }

    /**
     * With a null default after contains(), the result is null when absent and the stored list
     * text otherwise.
     */
    public final String fetchTopCountriesList() {
        return this.sharedPreferences.contains(this.topCountriesListKey) ? this.sharedPreferences.getString(this.topCountriesListKey, (String)null) : null;
    }

    /**
     * false when absent, the same as a stored false.
     */
    public final boolean fetchUseOkHTTP() {
        return this.sharedPreferences.contains(this.useOkHTTPKey) ? this.sharedPreferences.getBoolean(this.useOkHTTPKey, false) : false;
    }

    public final String fetchUserDefinedCountryList() {
        return this.sharedPreferences.contains(this.userDefinedCountriesListKey) ? this.sharedPreferences.getString(this.userDefinedCountriesListKey, (String)null) : null;
    }

    public final String fetchVideochatCountryCode() {
        return this.sharedPreferences.contains(this.videochatCountryCodeKey) ? this.sharedPreferences.getString(this.videochatCountryCodeKey, (String)null) : null;
    }

    /**
     * 0 both when absent and when position 0 was stored.
     */
    public final int fetchVideochatSelectedSexPosition() {
        return this.sharedPreferences.contains(this.videochatSelectedSexPositionKey) ? this.sharedPreferences.getInt(this.videochatSelectedSexPositionKey, 0) : 0;
    }

    public final String getLobbyBanDataStringKey() {
        return this.lobbyBanDataStringKey;
    }

    public final String getSocialLoginStringKey() {
        return this.socialLoginStringKey;
    }

    /**
     * Like every store method, this returns nothing and reports no write failure, since apply()
     * does the disk write in the background.
     */
    public final void storeAgeAccepted(boolean accepted) {
        this.editor.putBoolean(this.ageAcceptedKey, accepted);
        this.editor.apply();
    }

    /**
     * Passing null removes the entry, after which fetchAppLanguageString falls back to its
     * argument.
     */
    public final void storeAppLanguageString(String appLanguageString) {
        this.editor.putString(this.appLanguageStringKey, appLanguageString);
        this.editor.apply();
    }

    public final void storeAreYouThereAdminTimer(int timer) {
        this.editor.putInt(this.areYouThereAdminTimerKey, timer);
        this.editor.apply();
    }

    /**
     * Read back by fetchAreYouThereResetTime; writing 0 here reads the same as no entry.
     */
    public final void storeAreYouThereResetTime(long time) {
        this.editor.putLong(this.areYouThereResetTimeKey, time);
        this.editor.apply();
    }

    public final void storeAreYouThereStateBase64Image(String value) {
        this.editor.putString(this.areYouThereStateBase64ImageKey, value);
        this.editor.apply();
    }

    public final void storeAreYouThereStateTime(int time) {
        this.editor.putInt(this.areYouThereStateTimeKey, time);
        this.editor.apply();
    }

    /**
     * A null banString removes the entry, so fetchBanDataString then returns null.
     */
    public final void storeBanDataString(String banString) {
        this.editor.putString(this.lobbyBanDataStringKey, banString);
        this.editor.apply();
    }

    public final void storeDefaultSystemLanguage(String languageString) {
        this.editor.putString(this.defaultSystemLanguageKey, languageString);
        this.editor.apply();
    }

    public final void storeEmojiString(String emojiString) {
        this.editor.putString(this.emojiStringKey, emojiString);
        this.editor.apply();
    }

    public final void storeEncryptedLobbyLoginDataString(String loginString) {
        this.editor.putString(this.encryptedLobbyLoginDataStringKey, loginString);
        this.editor.apply();
    }

    public final void storeFCMTokenTime(long time) {
        this.editor.putLong(this.fcmTokenTimeStringKey, time);
        this.editor.apply();
    }

    /**
     * Writes true and takes no argument; in this class only clear, or deleteRecordFor with
     * isLoginFlowCompletedKey(), undoes it.
     */
    public final void storeIsLoginFlowCompleted() {
        this.editor.putBoolean(this.isLoginFlowCompletedKey, true);
        this.editor.apply();
    }

    public final void storeIsTranslateMessagesInVideochat(boolean translate) {
        this.editor.putBoolean(this.isTranslateMessagesInVideochatKey, translate);
        this.editor.apply();
    }

    public final void storeLobbyLoginDataString(String loginString) {
        this.editor.putString(this.lobbyLoginDataStringKey, loginString);
        this.editor.apply();
    }

    /**
     * Overwrites rather than adds: the caller passes the new total, e.g. storing 3 and then 2
     * leaves 2. storeNewMessagesCount works the same way.
     */
    public final void storeNewFavoritedYouCount(int count) {
        this.editor.putInt(this.newFavoritedYouCountStringKey, count);
        this.editor.apply();
    }

    public final void storeNewMessagesCount(int count) {
        this.editor.putInt(this.newMessagesCountStringKey, count);
        this.editor.apply();
    }

    public final void storeNotificationPeriod(int period) {
        this.editor.putInt(this.notificationPeriodKey, period);
        this.editor.apply();
    }

    /**
     * The argument, whatever its name, is saved under the relationships-list key and read back by
     * fetchRelationshipsListString.
     */
    public final void storeRelationshipsListString(String photosSearchString) {
        this.editor.putString(this.relationshipsListStringKey, photosSearchString);
        this.editor.apply();
    }

    public final void storeSearchString(String searchString) {
        this.editor.putString(this.searchStringKey, searchString);
        this.editor.apply();
    }

    public final void storeSentFCMTokenString(String tokenString) {
        this.editor.putString(this.fcmTokenStringKey, tokenString);
        this.editor.apply();
    }

    /**
     * Saved under the social-limits key and read back by fetchSocialLimitsString.
     */
    public final void storeSocialLimits(String loginString) {
        this.editor.putString(this.socialLimitsStringKey, loginString);
        this.editor.apply();
    }

    public final void storeSocialLoginString(String loginString) {
        this.editor.putString(this.socialLoginStringKey, loginString);
        this.editor.apply();
    }

    public final void storeSocialNetworkCountriesListString(String countriesListString) {
        this.editor.putString(this.countriesListStringKey, countriesListString);
        this.editor.apply();
    }

    public final void storeSocialUserString(String userString) {
        this.editor.putString(this.userStringKey, userString);
        this.editor.apply();
    }

    /**
     * Writing false keeps the key, but fetchTOSAccepted reads it the same as no entry.
     */
    public final void storeTOSAccepted(boolean accepted) {
        this.editor.putBoolean(this.tosAcceptedKey, accepted);
        this.editor.apply();
    }

    public final void storeTopCountriesList(String list) {
        this.editor.putString(this.topCountriesListKey, list);
        this.editor.apply();
    }

    public final void storeUseOkHTTP(boolean useOkHttp) {
        this.editor.putBoolean(this.useOkHTTPKey, useOkHttp);
        this.editor.apply();
    }

    public final void storeUserDefinedCountryList(String list) {
        this.editor.putString(this.userDefinedCountriesListKey, list);
        this.editor.apply();
    }

    /**
     * Only the int from getServerType is saved, under userSexKey; a null argument throws
     * NullPointerException before anything is written.
     */
    public final void storeVideoChatSex(VideoChatSex videoChatSex) {
        this.editor.putInt(this.userSexKey, videoChatSex.getServerType());
        this.editor.apply();
    }

    /**
     * Read back by fetchVideochatCountryCode, which returns null after a null is stored here,
     * since that removes the key.
     */
    public final void storeVideochatCountryCode(String value) {
        this.editor.putString(this.videochatCountryCodeKey, value);
        this.editor.apply();
    }
}
