/*
 * Callback that receives stored registration data and its raw JSON, either of which may be null.
 */
package com.user;

import com.lanritia.RegistrationData;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface ReadLocalStorageHandler {

    void result(@Nullable RegistrationData data, @Nullable JSONObject json);
}
