package com.galvonex.livedata;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/** Live data that may be updated from any thread. */
public class ThreadMutableLiveData<T> extends MutableLiveData<T> {
    /** Sets the value at once on the main thread, else posts it there. */
    public void updateValue(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public void observeData(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
