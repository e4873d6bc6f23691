package com.services;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

@StabilityInferred(parameters = 0)
public final class FirebaseConfigViewModel extends ViewModel {
    public static final int $stable = 8;
    private final MutableLiveData<FirebaseConfigModel> _data = new MutableLiveData<>();

    public final LiveData<FirebaseConfigModel> getData() {
        return this._data;
    }

    /**
     * setValue must be called on the main thread; use postValue-style dispatch from background
     * callers.
     */
    public final void updateData(FirebaseConfigModel newData) {
        this._data.setValue(newData);
    }
}
