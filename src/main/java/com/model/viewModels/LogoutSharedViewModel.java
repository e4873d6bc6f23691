/*
 * A single boolean LiveData that one screen sets and another observes. setLogout uses setValue, so
 * it must be called on the main thread, and a new observer receives the last value set.
 */
package com.model.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Carries the logout request from the settings screen to the main screen.
 */
public final class LogoutSharedViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> logout = new MutableLiveData<>();

    public LogoutSharedViewModel(Application application) {
        super(application);
    }

    public final LiveData<Boolean> getLogout() {
        return this.logout;
    }

    public final void setLogout(boolean logout) {
        this.logout.setValue(logout);
    }
}
