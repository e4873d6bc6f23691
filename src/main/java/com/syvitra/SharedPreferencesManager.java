/*
 * Reads and writes app settings in two private SharedPreferences files: one for general settings
 * and one for the are-you-there timer and dialog state. Each fetch takes the caller's default,
 * which is returned when the key is absent. Each store writes a single key through its own editor
 * and apply. Fetch and store pairs share a key name and type, so they must stay in step when
 * either is changed.
 */
package com.syvitra;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesManager {
   private final Context context;
   private final SharedPreferences sharedPreferences;
   /**
    * Holds only areYouThereAdminTimer, areYouThereResetLongTimer and
    * saveShowAreYouThereDialogState. The dialog-state image string lives in the general file
    * instead.
    */
   private final SharedPreferences sharedPreferencesTimer;

   public SharedPreferencesManager(Context context) {
      this.context = context;
      // The "are you there" timer and state keys go in a separate file from the other settings.
      SharedPreferences preferences = this.context.getSharedPreferences("omeTv", Context.MODE_PRIVATE);
      this.sharedPreferences = preferences;
      preferences = this.context.getSharedPreferences("areYouThereState", Context.MODE_PRIVATE);
      this.sharedPreferencesTimer = preferences;
   }

   public final int fetchAreYouThereAdminTimer(int defaultValue) {
      // Reading a key that was stored with a different type throws ClassCastException, so each key
      // must keep the type its store method writes.
      return this.sharedPreferencesTimer.getInt("areYouThereAdminTimer", defaultValue);
   }

   public final long fetchAreYouThereResetLongTimer(long defaultValue) {
      // Stored as a long, so only the long accessors may read or write this key.
      return this.sharedPreferencesTimer.getLong("areYouThereResetLongTimer", defaultValue);
   }

   public final String fetchBlockedUsers(String defaultValue) {
      // Returns defaultValue when the key is missing, and also when getString yields null.
      String value = this.sharedPreferences.getString("blockedUsersKey", defaultValue);
      return value == null ? defaultValue : value;
   }

   public final String fetchFastCountryCodes(String defaultValue) {
      String value = this.sharedPreferences.getString("fastCountriesListKey", defaultValue);
      return value == null ? defaultValue : value;
   }

   public final boolean fetchIsSafeModeEnabled(boolean defaultValue) {
      return this.sharedPreferences.getBoolean("safeMode", defaultValue);
   }

   public final boolean fetchIsTranslateMessages(boolean defaultValue) {
      return this.sharedPreferences.getBoolean("translateMessages", defaultValue);
   }

   public final boolean fetchIsUseOkHttp(boolean defaultValue) {
      return this.sharedPreferences.getBoolean("useOkHttp", defaultValue);
   }

   public final String fetchSavedShowAreYouThereDialogStateBase64image(String defaultValue) {
      String value = this.sharedPreferences.getString("saveShowAreYouThereDialogStateBase64image", defaultValue);
      return value == null ? defaultValue : value;
   }

   public final String fetchSelectedCountry(String defaultValue) {
      String value = this.sharedPreferences.getString("countryCode", defaultValue);
      return value == null ? defaultValue : value;
   }

   public final int fetchSelectedSex(int defaultValue) {
      return this.sharedPreferences.getInt("selectedSex", defaultValue);
   }

   public final int fetchShowAreYouThereDialogState(int defaultValue) {
      return this.sharedPreferencesTimer.getInt("saveShowAreYouThereDialogState", defaultValue);
   }

   /**
    * Takes no default parameter and returns false until storeTersmIsAccepted has written a value.
    */
   public final boolean fetchTersmIsAccepted() {
      return this.sharedPreferences.getBoolean("tersmIsAccepted", false);
   }

   public final String fetchTranslateFrom(String defaultValue) {
      String value = this.sharedPreferences.getString("translateFrom", defaultValue);
      return value == null ? defaultValue : value;
   }

   public final Context getContext() {
      return this.context;
   }

   public final void storeAreYouThereAdminTimer(int value) {
      // apply changes the in-memory value at once and writes to disk in the background, so a
      // following fetch sees the new value before the write finishes.
      SharedPreferences.Editor editor = this.sharedPreferencesTimer.edit();
      editor.putInt("areYouThereAdminTimer", value);
      editor.apply();
   }

   public final void storeAreYouThereResetLongTimer(long value) {
      SharedPreferences.Editor editor = this.sharedPreferencesTimer.edit();
      editor.putLong("areYouThereResetLongTimer", value);
      editor.apply();
   }

   /**
    * Stores the string as given, with no parsing. Putting null removes the key, so a later fetch
    * returns the caller's default.
    */
   public final void storeBlockedUsers(String json) {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putString("blockedUsersKey", json);
      editor.apply();
   }

   public final void storeFastCountryCodes(String json) {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putString("fastCountriesListKey", json);
      editor.apply();
   }

   public final void storeIsSafeModeEnabled(boolean value) {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putBoolean("safeMode", value);
      editor.apply();
   }

   public final void storeIsTranslateMessages(boolean value) {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putBoolean("translateMessages", value);
      editor.apply();
   }

   public final void storeIsUseOkHttp(boolean value) {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putBoolean("useOkHttp", value);
      editor.apply();
   }

   public final void storeSelectedCountry(String code) {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putString("countryCode", code);
      editor.apply();
   }

   /**
    * Stored as an int under selectedSex, which fetchSelectedSex reads back with getInt.
    */
   public final void storeSelectedSex(int value) {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putInt("selectedSex", value);
      editor.apply();
   }

   public final void storeShowAreYouThereDialogState(int value) {
      SharedPreferences.Editor editor = this.sharedPreferencesTimer.edit();
      editor.putInt("saveShowAreYouThereDialogState", value);
      editor.apply();
   }

   /**
    * Written to the general file, not the timer file used by storeShowAreYouThereDialogState, so
    * clearing one file leaves the other value in place.
    */
   public final void storeShowAreYouThereDialogStateBase64image(String value) {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putString("saveShowAreYouThereDialogStateBase64image", value);
      editor.apply();
   }

   /**
    * Each call makes its own apply, so setting several values issues a separate write for each
    * one.
    */
   public final void storeTersmIsAccepted(boolean value) {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putBoolean("tersmIsAccepted", value);
      editor.apply();
   }

   public final void storeTranslateFrom(String code) {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putString("translateFrom", code);
      editor.apply();
   }
}
