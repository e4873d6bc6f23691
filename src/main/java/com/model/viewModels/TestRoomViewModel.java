/*
 * Holds the switch as a boolean LiveData that stays null until setTestRoom is first called.
 * setTestRoom uses setValue, so it runs on the main thread, and observers get each change.
 */
package com.model.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * The developer-mode test-room switch: true for the "test" room, false for "world".
 */
public final class TestRoomViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> testRoom = new MutableLiveData<>();

    public TestRoomViewModel(Application application) {
        super(application);
    }

    public final LiveData<Boolean> getTestRoom() {
        return this.testRoom;
    }

    public final void setTestRoom(boolean testRoom) {
        this.testRoom.setValue(testRoom);
    }
}
