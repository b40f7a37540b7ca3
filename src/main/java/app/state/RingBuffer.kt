/*
 * Holds a circular buffer whose read and write positions are Long counters that are masked into
 * the array by bitwise and, with a resize step that moves live entries into a larger array.
 */
package app.state

import app.shared.SharedStateBase

class RingBuffer<T>(capacity: Int, initialCount: Int, initialIndex: Int) : SharedStateBase() {

    val capacity: Int

    var buffer: Array<Any?>? = null
    var writeIndex: Long = 0
    var readIndex: Long = 0
    var count = 0

    init {
        this.capacity = capacity
    }

    /**
     * Live entries start at the lower of the two positions.
     */
    fun minIndex(): Long {
        return Math.min(readIndex, writeIndex)
    }

    // Allocates a buffer of the given power-of-two size and copies the live entries over
    fun resize(
        count: Int,
        capacity: Int,
        oldBuffer: Array<Any?>?
    ): Array<Any?> {
        // A non-positive size, as an overflowed Int would give, fails with IllegalStateException
        // before any allocation.
        check(capacity > 0) { "Buffer size overflow" }
        val newBuffer = arrayOfNulls<Any>(capacity)
        // The new array is stored before copying, so buffer is replaced even when there is no old
        // array to copy from.
        buffer = newBuffer
        if (oldBuffer == null) return newBuffer
        val head = minIndex()
        // Each entry keeps its logical position. For example, with head 6, count 3, an old size of
        // 4 and a new size of 8, old slots 2, 3 and 0 go to new slots 6, 7 and 0.
        for (i in 0 until count) {
            val index = (i + head).toInt()
            newBuffer[index and (capacity - 1)] = oldBuffer[(oldBuffer.size - 1) and index]
        }
        return newBuffer
    }
}
