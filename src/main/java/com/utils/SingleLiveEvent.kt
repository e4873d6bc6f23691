package com.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SingleLiveEvent<T> : MutableLiveData<T>() {
    // the wrapper observe registered for each observer, which removeObserver removes in its place
    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()

    @MainThread
    fun reset(): SingleLiveEvent<T> {
        // Clears the value so later observers do not receive the last event.
        value = null
        return this
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Wraps the observer so null values, such as those set by reset, are never delivered;
        // removing the original observer later removes this wrapper.
        super.observe(owner, wrappers.getOrPut(observer) { Observer<T> { t ->
            if (t != null) {
                observer.onChanged(t)
            }
        } })
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        wrappers.values.remove(observer)
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        super.removeObserver(wrapper)
    }

    @MainThread
    override fun setValue(t: T?) {
        super.setValue(t)
    }
}
