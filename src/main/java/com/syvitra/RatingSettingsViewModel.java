/*
 * Holds a Boolean LiveData that RatingSettings sets to true, on the main thread through setValue,
 * to ask observers for the rating popup.
 */
package com.syvitra;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class RatingSettingsViewModel extends ViewModel {
   private final MutableLiveData<Boolean> _data = new MutableLiveData<>();

   public final LiveData<Boolean> getData() {
      return this._data;
   }

   public final void updateData(boolean newData) {
      this._data.setValue(newData);
   }
}
