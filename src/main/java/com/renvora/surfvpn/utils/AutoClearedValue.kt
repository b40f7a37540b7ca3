/*
 * Holds a fragment property value that is dropped whenever the fragment's view lifecycle is
 * destroyed. Once the fragment is created, it watches each new view lifecycle owner and sets the
 * value to null on that view's onDestroy. Reads are therefore valid only between setting the value
 * and the view's destruction.
 */
package com.renvora.surfvpn.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class AutoClearedValue<T : Any>(
    private val fragment: Fragment
) : ReadWriteProperty<Fragment, T> {
    @JvmField
    var value: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                // Each emitted view owner gets its own observer, and null emissions are skipped by
                // the safe calls.
                fragment.viewLifecycleOwnerLiveData.observe(fragment) {
                    it?.lifecycle?.addObserver(
                        object : DefaultLifecycleObserver {
                            override fun onDestroy(owner: LifecycleOwner) {
                                value = null
                            }
                        }
                    )
                }
            }
        })
    }

    fun getValue(): T {
        return value ?: throw IllegalStateException("should never call auto-cleared-value get when it might not be available")
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T = getValue()

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }
}
