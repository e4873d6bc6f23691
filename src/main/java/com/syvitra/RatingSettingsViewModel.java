package com.syvitra;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

@StabilityInferred(parameters = 0)
public final class RatingSettingsViewModel extends ViewModel {
   public static final int $stable = 8;
   private final MutableLiveData<Boolean> _data = new MutableLiveData<>();

   public final LiveData<Boolean> getData() {
      return this._data;
   }

   /**
    * setValue must be called on the main thread.
    */
   public final void updateData(boolean newData) {
      this._data.setValue(newData);
   }
}
