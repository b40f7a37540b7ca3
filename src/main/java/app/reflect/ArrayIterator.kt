/*
 * Iterates an array from index 0 upward, returning one element per next call.
 */
package app.reflect

import java.util.NoSuchElementException

/**
 * Read-only iterator over the elements of an array.
 */
class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {

    private var index: Int = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // index++ has already advanced past the end, so it is undone here. Repeated next calls
            // keep throwing NoSuchElementException.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
