/*
 * Extends ReadableState with a setter, so a holder can also be written.
 */
package app.state

interface MutableState<T> : ReadableState<T> {
    fun setValue(value: T)
}
