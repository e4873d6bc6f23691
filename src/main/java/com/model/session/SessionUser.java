package com.model.session;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class SessionUser {

    public static final int $stable = 8;
    private SessionUserData data;

    public final SessionUserData getData() {
        return this.data;
    }

    /**
     * May be null; no validation is done here.
     */
    public final void setData(SessionUserData sessionUserData) {
        this.data = sessionUserData;
    }
}
