/*
 * Holds the session user's data in one nullable property with no checks.
 */
package com.model.session;

public final class SessionUser {

    private SessionUserData data;

    public final SessionUserData getData() {
        return this.data;
    }

    public final void setData(SessionUserData sessionUserData) {
        this.data = sessionUserData;
    }
}
