/*
 * Holds the current FirebaseConfigModel in LiveData so observers receive each model passed to
 * updateData, which must run on the main thread.
 */
package com.services;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class FirebaseConfigViewModel extends ViewModel {
    private final MutableLiveData<FirebaseConfigModel> _data = new MutableLiveData<>();

    public final LiveData<FirebaseConfigModel> getData() {
        return this._data;
    }

    public final void updateData(FirebaseConfigModel newData) {
        this._data.setValue(newData);
    }
}
