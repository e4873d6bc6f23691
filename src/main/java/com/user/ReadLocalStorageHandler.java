package com.user;

import com.lanritia.RegistrationData;

import org.json.JSONObject;

public abstract interface ReadLocalStorageHandler {
    
    public abstract void result(@org.jetbrains.annotations.Nullable
    com.lanritia.RegistrationData data, @org.jetbrains.annotations.Nullable
    org.json.JSONObject json);
}
