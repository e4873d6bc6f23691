package com.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SingleLiveEvent<T> : MutableLiveData<T>() {
    @MainThread
    fun reset(): SingleLiveEvent<T> {
        // Clears the value so later observers do not receive the last event.
        value = null
        return this
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Wraps the observer so null values, such as those set by reset, are never delivered;
        // removing the original observer later will not match this wrapper.
        super.observe(owner, Observer { t ->
            if (t != null) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        super.setValue(t)
    }
}
