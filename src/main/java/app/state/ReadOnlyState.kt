/*
 * Wraps a StateHolder and exposes only its value, read through to the holder on every access.
 */
package app.state

class ReadOnlyState<T>(source: StateHolder<T>) :
    ReadableState<T> {
    val source: ReadableState<T>

    init {
        this.source = source
    }

    override val value: T
        get() {
            return source.value
        }
}
