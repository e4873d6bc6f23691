/*
 * Two boolean LiveData channels running in opposite directions: one screen sets the request and
 * another observes it, then answers on the completion channel. The setters use setValue and so
 * belong on the main thread. LiveData keeps its last value, so an observer registered again later
 * receives the old request once more.
 */
package com.model.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Carries the delete-profile request from the settings screen to the main screen, and its result
 * (true when the profile is gone) back.
 */
public final class LogoutAndDeleteProfileSharedViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> logoutAndDeleteProfile = new MutableLiveData<>();
    /**
     * Null until the first result is set.
     */
    private final MutableLiveData<Boolean> logoutAndDeleteProfileComplete = new MutableLiveData<>();

    public LogoutAndDeleteProfileSharedViewModel(Application application) {
        super(application);
    }

    public final LiveData<Boolean> getLogoutAndDeleteProfile() {
        return this.logoutAndDeleteProfile;
    }

    public final void setLogoutAndDeleteProfile(boolean value) {
        this.logoutAndDeleteProfile.setValue(value);
    }

    public final LiveData<Boolean> getLogoutAndDeleteProfileComplete() {
        return this.logoutAndDeleteProfileComplete;
    }

    public final void setLogoutAndDeleteProfileComplete(boolean value) {
        this.logoutAndDeleteProfileComplete.setValue(value);
    }
}
