package app.util

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * A LiveData stream of events: [emit] hands each value on, set on the main thread or posted
 * from any other.
 */
open class FilterFlow<T> : MutableLiveData<T>() {
    fun emit(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
