package app.state

import app.shared.SharedStateBase
import app.symbols.StateSymbols

class StateHolder<T>(
    initialState: Any? // T | NULL
) : SharedStateBase(), MutableState<T> {

    @JvmField
    var version = 0 // update sequence, odd while an update is in progress

    @Volatile
    private var _state: Any? = initialState

    override val value: T
        get() {
            val nullSymbol = StateSymbols.NULL
            val state = this._state
            @Suppress("UNCHECKED_CAST")
            return (if (state === nullSymbol) null else state) as T
        }

    override fun setValue(value: T) {
        val v: Any = value ?: StateSymbols.NULL
        var curSequence: Int
        synchronized(this) {
            // Setting a value equal to the current one changes nothing, not even the version.
            if (_state == v) return
            _state = v
            curSequence = version
            // An odd version means another caller is still in its finish loop; adding 2 keeps it
            // odd and makes that loop see a change and go round again.
            if ((curSequence and 1) != 0) {
                // Update is in progress, only bump the sequence & leave
                curSequence += 2
                version = curSequence
                return
            }
            curSequence++
            version = curSequence
        }
        // Wait until no other update changed the sequence, then mark the update finished
        while (true) {
            // E.g. version 4 becomes 5 on entry and 6 here; if a concurrent set raised it to 7
            // first, this loop takes 7 and finishes at 8.
            synchronized(this) {
                val current = version
                if (current == curSequence) {
                    curSequence++
                    version = curSequence
                    return
                }
                curSequence = current
            }
        }
    }

}
